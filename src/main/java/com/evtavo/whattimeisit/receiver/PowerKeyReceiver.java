/*
 * Speaks the time when the screen goes off and on again in quick succession, as a power-key press
 * does. onReceive hands each broadcast to a shared handler under goAsync and a wake lock.
 * handleScreenEvent shuts down the settings preview TTS on screen-off and drops pending sensor
 * start/stop callbacks on screen-on, then sends both to checkDoubleClick, which keeps the last
 * event time in a static field. A second event within 1.5 seconds calls processTalking. That
 * method checks the power, day and speak-now settings before it reuses or creates the SpeakingTts.
 */
package com.evtavo.whattimeisit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import app.alarm.AlarmHelper;

import app.util.CommonUtils;
import app.speech.AsyncHandlerHolder;
import app.speech.SpeakingTts;

import app.util2.TalkingClockUtils;

import com.evtavo.whattimeisit.ui.SettingsActivity;

public class PowerKeyReceiver extends BroadcastReceiver {

	public Context context = null;
	public SpeakingTts speakingTts = null;

	// 마지막 화면 이벤트 시각
	public static long lastClickTime = 0;

	/**
	 * Created lazily and shared; getInstance keeps the context from its first call and ignores the
	 * context passed on later calls.
	 */
	public static PowerKeyReceiver instance = null;

	public PowerKeyReceiver() {
		super();
	}

	public PowerKeyReceiver(final Context context) {
		super();
		CommonUtils.discardConcat("[PowerKeyReceiver] ", "PowerKeyReceiver() ");
		this.context = context;
	}

	public static PowerKeyReceiver getInstance(Context context) {
		if (instance == null) {
			instance = new PowerKeyReceiver(context);
		}
		return instance;
	}

	public static void dispatchEvent(PowerKeyReceiver brReceiver, final Context context, final Intent intent) {
		brReceiver.handleScreenEvent(context, intent);
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		String receiveMessage = "[PowerKeyReceiver] " + "onReceive";
		// goAsync keeps the broadcast alive after onReceive returns, so the posted task must call
		// finish; the ten-minute wake lock timeout limits the hold if the task never runs.
		final PendingResult pendingIntentResult = goAsync();

		final PowerManager.WakeLock wakeLock = AlarmHelper.createWakeLock(context);
		wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);

		final Runnable task = new Runnable() {
			@Override
			public void run() {
				dispatchEvent(PowerKeyReceiver.this, context, intent);
				pendingIntentResult.finish();
				wakeLock.release();
			}
		};

		// 핸들러로 넘겨 처리
		AsyncHandlerHolder.HANDLER.post(task);
	}

	public final void handleScreenEvent(Context context, Intent intent) {
		AlarmHelper.acquireWakeLock(context);

		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			if (TalkingClockUtils.isSensorOn(context) == true) {
				if (TalkingClockUtils.isDaysActivated(context) == true) {
						CommonUtils.discardConcat("[PowerKeyReceiver] ", "SCREEN_OFF, sensor start");

						// 미리보기 TTS 정리
						try{
							// On screen-off, with sensor mode on and today an active day, the
							// preview's TTS engine is shut down and all three preview references
							// are nulled; any exception is only printed.
							if (SettingsActivity.preview != null
										&& SettingsActivity.preview.speakingTts != null) {

			                    if (SettingsActivity.preview.speakingTts.tts != null) {
									SettingsActivity.preview.speakingTts.tts.shutdown();
									String shutdownMessage = "[Tools] " + "destroyPreviewTTS  mPreview.mSpeakingTts.mTts.shutdown()";
			                    }
								SettingsActivity.preview.speakingTts.tts = null;
								SettingsActivity.preview.speakingTts = null;
								SettingsActivity.preview = null;
							}
						} catch(NullPointerException e) {
							e.printStackTrace();
						} catch(Exception e) {
							e.printStackTrace();
						}
				}
			}

		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {

			// 대기 중인 센서 시작/정지 핸들러 삭제
			if (TalkingClockUtils.handler != null) {
				CommonUtils.discardConcat("[Tools] ", "removeDelayForSensorStartOrStopHandler");
				if (TalkingClockUtils.pendingRunnable != null) {
					TalkingClockUtils.handler.removeCallbacks(TalkingClockUtils.pendingRunnable);
				}
				// Nulling both fields makes later screen-on events skip this block until new
				// callbacks are scheduled.
				TalkingClockUtils.handler = null;
				TalkingClockUtils.pendingRunnable = null;
			}
		} else {
			// Any action other than screen off or screen on leaves here without touching the click
			// timer.
			return;
		}

		checkDoubleClick();
	}

	public void checkDoubleClick() {

		// 1.5초 이내에 다시 들어오면 더블클릭
		long time1 = System.currentTimeMillis();
		long time2 = lastClickTime + 1500L;
		long time3 = System.currentTimeMillis();

		// Example with lastClickTime 10000: an event at 12000 is past 11500, so it becomes the new
		// lastClickTime; an event at 11000 counts as a double click and leaves lastClickTime at
		// 10000, so a third event at 11400 would also speak.
		if (time1 > time2) {
			PowerKeyReceiver.lastClickTime = time3;
			CommonUtils.discardConcat("[PowerKeyReceiver] ", "isDoubleClick NO");
		} else {
			if (time3 <= PowerKeyReceiver.lastClickTime + 1500L) {
				String doubleClickMessage = "[PowerKeyReceiver] " + "isDoubleClick YES!";

				processTalking();
			}
		}
	}

	public void processTalking() {
		// 1. 파워키 말하기가 활성 상태 경우에만 작동한다.
		if (TalkingClockUtils.isPowerOn(context) == false) {
			CommonUtils.discardConcat("[PowerKeyReceiver] ", "processTalking getIsPowerMode == false RETURN !!");
			return;
		}

		// 2. 작동을 사용자가 설정한 작동된 요일에 하는 경우에만
		if (!TalkingClockUtils.isDaysActivated(context)) {
			CommonUtils.discardConcat("[PowerKeyReceiver] ", "processTalking isActivatedDaysTimeMode == false");
			return;
		}

		// 3. 지금 말할 수 있는 경우에만
		if (!TalkingClockUtils.canSpeakNow(context)) {
			CommonUtils.discardConcat("[PowerKeyReceiver] ", "processTalking isEvenSpeakMode == false");
			return;
		}

		if (this.speakingTts == null) {
			CommonUtils.startBuilder("[PowerKeyReceiver] ").append("processTalking NEW").toString();
			// This path only creates the TTS; prepareSpeakWord is called only on the else branch.
			this.speakingTts = SpeakingTts.getInstance(context, SpeakingTts.FROM_POWER_KEY, true);
		} else {
			if (this.speakingTts == null) {
				return;

			// 내부 tts 객체가 누락되어도 새로 동작시키기
			} else if (this.speakingTts.tts == null) {
				CommonUtils.startBuilder("[PowerKeyReceiver] ").append("processTalking NEW (mSpeakingTts.mTts == null)").toString();
				// A wrapper whose engine is gone is replaced, and this event speaks nothing; the
				// next double click uses the new instance.
				this.speakingTts = SpeakingTts.getInstance(context, SpeakingTts.FROM_POWER_KEY, true);
				return;
			}

			// 이미 말하기가 진행되고 있을 경우는 기다린다.
			if (this.speakingTts.tts.isSpeaking()) {
				CommonUtils.discardConcat("[PowerKeyReceiver] ", "processTalking mSpeakingTts.mTts.isSpeaking() Nothing to do");

			} else {
				CommonUtils.discardConcat("[PowerKeyReceiver] ", "processTalking prepareSpeakWord");
				// [핵심] 새로운 문장 말하기 준비
				this.speakingTts.ensureTts();
				this.speakingTts.prepareSpeakWord();
			}
		}
	}

}
