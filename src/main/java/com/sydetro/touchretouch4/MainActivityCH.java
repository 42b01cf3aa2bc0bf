/*
 * Gates the editor behind a save-count trial and a login-plus-payment check, layered over
 * MainActivity's image opening, session restore, share handling and save notification. Each save
 * bumps a trial counter; once either of two counters reaches three, CheckToken runs and then
 * CheckPayment, and listener reason 0 marks the app paid while 1 or 2 lead to payment or a
 * buy-or-leave dialog. Screen results return through onActivityResult, keyed by the three request
 * codes. Payment data arrives separately through the static setPaymentResult, which a background
 * thread polls. A policy screen must be accepted before storage access or welcome dialogs run.
 */
package com.sydetro.touchretouch4;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.sydetro.photoeditor.ExportedImageOptions;
import com.sydetro.photoeditor.utils.Device;
import com.sydetro.touchretouch4.UIMenus.ExportPanel;
import com.sydetro.touchretouch.CheckPayment;
import com.sydetro.touchretouch.CheckToken;
import com.sydetro.touchretouch.ControlActivity;
import com.sydetro.touchretouch.InfoAdapter;
import com.sydetro.touchretouch.LoginActivity;
import com.sydetro.touchretouch.PPEULADialogActivity;
import com.sydetro.touchretouch.PaySettings;
import com.sydetro.touchretouch.PaymentActivity;
import com.sydetro.touchretouch.PreferenceHelper;
import com.sydetro.touchretouch.ReportDialog;
import com.sydetro.touchretouch.TRDialog;
import com.sydetro.touchretouch.WelcomeDialog;
import com.alibaba.fastjson.JSONObject;

public class MainActivityCH extends MainActivity {

	public static final int REQUEST_TOKEN = 7733;
	public static final int REQUEST_PAYMENT = 7735;
	public static final int REQUEST_POLICY = 7755;
	/**
	 * Set by setPaymentResult and cleared by doPayment; the REQUEST_PAYMENT branch waits for it to
	 * become non-null. Being static, it is shared by all instances.
	 */
	private static JSONObject PAYMENT_RESULT = null;
	private static final String KEY_NEED_SHOW_POLICY_DIALOG = "need_show_china_policy_dialog";
	
	/**
	 * Both counters are compared with this: the third save expires the trial, and initToastMessage
	 * shows 3 minus the larger count, floored at 0.
	 */
	private static final int SAVED_IMAGES_THRESHOLD = 3;
	/**
	 * Set only by setAppPaidStatus and reset nowhere here; once true, showToastMessage shows
	 * nothing.
	 */
	private static boolean IS_PAID_APP = false;

	/**
	 * Created in onCreate, so showLoginDialog posts its dialog to that thread's looper.
	 */
	private Handler m_handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		PreferenceHelper.init(this); //initialize preference helper object
		super.onCreate(savedInstanceState);

		// The flag defaults to true, so a fresh install opens the policy screen; its answer is
		// handled under REQUEST_POLICY.
		if (com.sydetro.photoeditor.Settings.getBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, true)) {
			Intent intent = new Intent(this, PPEULADialogActivity.class);
			startActivityForResult(intent, REQUEST_POLICY);
		}
		m_handler = new Handler();
		showWelcomeDialog();
		initToastMessage();
		InfoAdapter.setReportRedirectListener(new InfoAdapter.IReportRedirectListener() {
			@Override
			public void onRedirect(Context context) {
				ReportDialog.showDialog(context);
			}
		});
	}

	@Override
	protected void ensureStorageAccess() {
		// Storage access waits while the policy is unaccepted; the REQUEST_POLICY branch calls
		// this again after clearing the flag.
		if (!com.sydetro.photoeditor.Settings.getBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, true)) {
			super.ensureStorageAccess();
		}
	}

	@Override
	protected void notifyImageSaved(ExportedImageOptions imageOptions) {
		super.notifyImageSaved(imageOptions);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The count is raised before requestLogin reads it, so the save that reaches the
				// threshold triggers the check at once: saves 1 and 2 give counts 1 and 2, and
				// save 3 gives 3 >= 3.
				int count = PaySettings.getSavedImagesCount(MainActivityCH.this);
				
				count++;
				PaySettings.setSavedImagesCount(MainActivityCH.this, count);
				PaySettings.commit();
				
				requestLogin(new CheckPayment.ICheckPaymentStatusListener() {
					@Override
					public void onResponse(int reason) {
						switch (reason) {
						case 0:
							setAppPaidStatus();
							break;
						case 1:
						case 2:
							doPayment();
							break;
						}
					}
				});

				// Recomputed after the increment so the toast shows the new number of tries left.
				initToastMessage();
				showToastMessage();
			}

		});
	}
	
	/*
	if the trial is over, starts the token check (and then the payment check)
	returns whether the trial is over
	 */
	private boolean requestLogin(CheckPayment.ICheckPaymentStatusListener listener) {
		// Returns the trial state at once while the token check runs on; callers use it to decide
		// whether to run the parent's action immediately.
		boolean isTrialExpired = isTrialExpired();

		if (isTrialExpired) {
			CheckToken.doCheck(this, new CheckToken.IOnResponseListener() {
				@Override
				public void onResponse(int reason) {
					switch (reason) {
					case 0:
						// Token reason 0 passes the caller's listener on to the payment check;
						// reasons 1 to 3 show the login dialog, and any other reason does nothing.
						checkPayment(listener);
						break;
					case 1:
					case 2:
					case 3:
						showLoginDialog();
						break;
					}
				}
			});
		}

		return isTrialExpired;
	}

	
	private boolean isTrialExpired() {
		int countSavesTR4 = com.sydetro.photoeditor.Settings.getSavedImagesCount( this, 0/*default value*/);
		int countSavesCH = PaySettings.getSavedImagesCount(this);
		
		// Either counter alone expires the trial: counts 1 and 3 give true.
		boolean isTrialExpiredViaQuick = countSavesTR4 >= SAVED_IMAGES_THRESHOLD;	
		boolean isTrialExpiredViaPaySettings = countSavesCH >= SAVED_IMAGES_THRESHOLD;
				
		return isTrialExpiredViaQuick || isTrialExpiredViaPaySettings;		
	}
	
	private void goToLogin() {
		Intent instance = new Intent(this, LoginActivity.class);
		startActivityForResult(instance, REQUEST_TOKEN);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// After a successful login the payment check decides: reason 0 confirms and marks paid, 1
		// or 2 offer buy or leave. A cancelled login reopens the login dialog only if the trial is
		// over.
		if (requestCode == REQUEST_TOKEN) {
			if (resultCode == RESULT_OK) {
				checkPayment(new CheckPayment.ICheckPaymentStatusListener() {
					public void onResponse(final int reason) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (reason) {
								case 1:
								case 2:
									TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_oops_you_dont_have_a_license),
											getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_leave_the_app), new View.OnClickListener(){
										@Override
										public void onClick(View v) {
											if (v.getId() == R.id.btnApply) {
												doPayment();
											}
											else {
												finish();
											}
										}
									});
									break;
								case 0:
									finishLongOperation();
									Toast.makeText(MainActivityCH.this, getResources().getString(R.string.ch_verification_ssuccessful), Toast.LENGTH_LONG).show();
									setAppPaidStatus();
									break;
								}
							}
						});
					}
				});
			} else {
				if (isTrialExpired()) {
					showLoginDialog();
				}
			}
		} else if (requestCode == REQUEST_PAYMENT) {
			if (resultCode == RESULT_OK) {
				Thread thread = new Thread() {
					@Override
					public void run() {
						// Waits in 50 ms steps until setPaymentResult supplies a value; doPayment
						// cleared the field before opening the payment screen, so a result from an
						// earlier attempt is not reused.
						while (PAYMENT_RESULT == null) {
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								
							if (PAYMENT_RESULT != null) {
								// Only code "0" is acted on: status PAID marks the app paid, any
								// other status offers to buy again, and a different code does
								// nothing.
								String code = PAYMENT_RESULT.getString("code");
								JSONObject dataObj = PAYMENT_RESULT.getJSONObject("data");
								String paymentStatus = dataObj.getString("paymentStatus");

								if ("0".equals(code)) {
									if (paymentStatus.equals("PAID")) {
										finishLongOperation();
										setAppPaidStatus();
									} else {
										TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_sorry_something_went_wrong),
												getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_leave_the_app), new View.OnClickListener(){
											@Override
											public void onClick(View v) {
												if (v.getId() == R.id.btnApply) {
													doPayment();
												}
												else {
													finish();
												}
											}
										});
									}
								}
							}
							}
						});
					}
				};
				thread.start();
			} else {
				// A cancelled payment screen leads to the buy-or-leave dialog.
				TRDialog.showDialog(this, getResources().getString(R.string.ch_your_free_trial_is_over),
						getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_leave_the_app), new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.btnApply) {
							doPayment();
						}
						else {
							finish();
						}
					}
				});
			}
		}
		else if (requestCode == REQUEST_POLICY) {
			if (resultCode == RESULT_OK) { 
				// Storing false stops the policy screen on later launches and unblocks
				// ensureStorageAccess and showWelcomeDialog, which are then called. Declining
				// finishes the activity.
				PaySettings.setBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, false);
				PaySettings.commit();

				ensureStorageAccess();

				// show welcome dialog
				showWelcomeDialog();				
			} else {
				finish();
			}
		} else {
			// Other request codes go to MainActivity.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}
	 
	@Override
	public void openPictureFromLibrary() {
		startLongOperation();
		
		// During the trial requestLogin returns false and the picture opens at once; after it, the
		// picture opens only when the payment listener reports reason 0.
		boolean showDialog = requestLogin(new CheckPayment.ICheckPaymentStatusListener() {
			
			@Override
			public void onResponse(int reason) {
				switch (reason) {
				case 0:
					// Calls the parent method through openPicture, since calling
					// openPictureFromLibrary would run this override's trial check again.
					openPicture();
					setAppPaidStatus();
					break;
				case 1:
				case 2:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
									getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_leave_the_app), new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									if (v.getId() == R.id.btnApply) {
										doPayment();
									}
									else {
										finish();
									}
								}
							});
						}
					});
					
					break;
				}
			}
		});
		
		if (!showDialog) {
			super.openPictureFromLibrary();
		}
	}
	
	@Override
	void restoreLastSession() {
		// Uses the same gating as openPictureFromLibrary; the long operation is finished after the
		// restore in both allowed paths.
		startLongOperation();
		
		boolean showDialog = requestLogin(new CheckPayment.ICheckPaymentStatusListener() {
			
			@Override
			public void onResponse(int reason) {
				switch (reason) {
				case 0:
					restoreSession();
					finishLongOperation();
					setAppPaidStatus();
					break;
				case 1:
				case 2:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
									getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_leave_the_app), new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									if (v.getId() == R.id.btnApply) {
										doPayment();
									}
									else {
										finish();
									}
								}
							});
						}
					});
					break;
				}
			}
		});
		
		if (!showDialog) {
			super.restoreLastSession();
			finishLongOperation();
		}
	}
	
	private void openPicture() {
		super.openPictureFromLibrary();
	}
	
	private void restoreSession() {
		super.restoreLastSession();
	}
	
	private void doPayment() {
		// Cleared before the payment screen starts, so the waiting thread in onActivityResult only
		// sees a result from this attempt.
		PAYMENT_RESULT = null;
		Intent instance = new Intent(this, PaymentActivity.class);
		startActivityForResult(instance, REQUEST_PAYMENT);
	}
	
	private void checkPayment(CheckPayment.ICheckPaymentStatusListener listener) {
		CheckPayment.docheck(this, listener);
	}
	
	private void showLoginDialog() {
		// A Looper is prepared if the calling thread lacks one; the dialog itself is posted to
		// m_handler, so it shows on the thread that created the handler.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				WelcomeDialog.show(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
						getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_leave_the_app), getResources().getString(R.string.ios_restore_ed6e953), new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// Apply and confirm both lead to login; any other button finishes the
						// activity.
						if (v.getId() == R.id.btnApply || v.getId() == R.id.btnConfirm) {
							goToLogin();
						}
						else {
							finish();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Static, so it can be called without an instance; the payment thread in onActivityResult
	 * polls the field this sets.
	 */
	public static void setPaymentResult(JSONObject paymentResult) {
		PAYMENT_RESULT = paymentResult;
	}
	
	private void showWelcomeDialog() {
		// Nothing shows until the policy flag is cleared. While need_show_welcome is true the
		// first-run welcome appears, otherwise an update explanation. Any click clears both
		// CH_WELCOME flags, so neither dialog appears again.
		if (!com.sydetro.photoeditor.Settings.getBooleanPreference(this, KEY_NEED_SHOW_POLICY_DIALOG, true)) {
			if (com.sydetro.photoeditor.Settings.getBooleanPreference(MainActivityCH.this, "need_show_welcome", true)) {
				boolean showWelcome = PaySettings.getBooleanPreference(this, "CH_WELCOME", true);
				if (showWelcome) {
					WelcomeDialog.show(MainActivityCH.this, getResources().getString(R.string.ch_welcome_t), getResources().getString(R.string.ch_welcome_m), 
							getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_try), getResources().getString(R.string.ch_confirm), true, new View.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							// Unlike the update dialog below, the confirm button here also leads
							// to login.
							boolean goToLogin = v.getId() == R.id.btnApply || v.getId() == R.id.btnConfirm;

							PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME", false);
							PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME_UPDATE", false);
							PaySettings.commit();
							if (goToLogin) {
								goToLogin();
							}
						}
					});
				}
			} else {
				boolean showWelcomeUpdate = PaySettings.getBooleanPreference(this, "CH_WELCOME_UPDATE", true);
				if (showWelcomeUpdate) {
					WelcomeDialog.showExplanation(MainActivityCH.this, getResources().getString(R.string.ch_welcome_t), getResources().getString(R.string.ch_welcome_m_update), 
							getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_try), true, new View.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							boolean goToLogin = v.getId() == R.id.btnApply;

							PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME", false);
							PaySettings.setBooleanPreference(MainActivityCH.this, "CH_WELCOME_UPDATE", false);
							PaySettings.commit();
							if (goToLogin) {
								goToLogin();
							}
						}
					});
				}
			}
		}
	}

	private void initToastMessage() {
		
		int countSavesCH = PaySettings.getSavedImagesCount(this);
		int countSavesTR4 = com.sydetro.photoeditor.Settings.getSavedImagesCount( this, 0/*default value*/);
		// Uses the larger count, matching isTrialExpired's either-counter rule: counts 1 and 2
		// leave 3 - 2 = 1 try.
		int leftTrialsChina = SAVED_IMAGES_THRESHOLD - Math.max(countSavesCH, countSavesTR4);

		// Counts above the threshold would otherwise give a negative number.
		if(leftTrialsChina < 0){
			leftTrialsChina = 0;
		}

		final String message = getResources().getString(R.string.ch_number_of_tries_left) + " " + leftTrialsChina;
		ExportPanel.setTriesLeftMessage(message);
	}

	private void showToastMessage() {
		if(!IS_PAID_APP) {
			final float KOEF_PHONE = 1.5f;
			final float KOEF_TABLET = 2.1f;
			// Type 2 selects the larger factor: a panel height of 40 gives an offset of 84 instead
			// of 60.
			float koef = Device.getRealType(this) != 2 ? KOEF_PHONE : KOEF_TABLET;

			float yOffset = getResources().getDimension(R.dimen.menu_top_panel_height_quick) * koef;
			Toast notification = Toast.makeText(this, ExportPanel.getTriesLeftMessage(), Toast.LENGTH_LONG);
			notification.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, (int) yOffset);
			notification.show();
		}
	}

	@Override
	protected boolean processImageFromExtras(Intent newIntent) {
		boolean change = super.processImageFromExtras(newIntent);
		// Only a changed image triggers the check, and the check's result is not returned.
		if (change) {
			requestLogin(createSharePaymentStatusListener());
		}
		return change;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The parent handles the new intent only while the trial is running; ControlActivity is
		// launched in either case.
		if (!requestLogin(createSharePaymentStatusListener())) {
			super.onNewIntent(intent);
		}
		
		ControlActivity.launchActivity(this);
	}

	private CheckPayment.ICheckPaymentStatusListener createSharePaymentStatusListener() {
		// Each call starts a long operation when the listener is built, even if requestLogin then
		// finds the trial still running.
		startLongOperation();
		
		return new CheckPayment.ICheckPaymentStatusListener() {
			
			@Override
			public void onResponse(final int reason) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (reason) {
						case 0:
							finishLongOperation();
							setAppPaidStatus();
							break;
						case 1:
						case 2:
							TRDialog.showDialog(MainActivityCH.this, getResources().getString(R.string.ch_your_free_trial_is_over),
									getResources().getString(R.string.ch_buy), getResources().getString(R.string.ch_leave_the_app), new View.OnClickListener(){
								@Override
								public void onClick(View v) {
									if (v.getId() == R.id.btnApply) {
										doPayment();
									}
									else {
										finish();
									}
								}
							});
							break;
						  }
						}
					});
				}
		};
	}
	
	private void setAppPaidStatus() {
		// Updates both the export panel and the static flag read by showToastMessage.
		ExportPanel.setPaidStatus(true);
		IS_PAID_APP = true;
	}
}
