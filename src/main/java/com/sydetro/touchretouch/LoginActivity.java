/*
 * Phone login screen. The user enters a mobile number and requests an SMS code with a GET to
 * /sms.json, then submits the number and code as a form POST to /auth.json. A response whose code
 * field is "0" stores the returned data object under TOKEN, sets RESULT_OK and finishes the
 * activity. After a code request the number is kept in a static field, so a recreated activity
 * returns to code entry; a resend button shown after a delay starts a countdown run by a Timer.
 */
package com.sydetro.touchretouch;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.photoeditor.utils.Device;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends ControlActivity implements View.OnClickListener
{
	/**
	 * Milliseconds: the countdown tick period, and the default delay before the resend button
	 * appears.
	 */
	private static final int WAITING_DELAY = 1000;
	/**
	 * Counted in timer ticks, so 60 ticks of 1000 ms make a 60-second wait before resending.
	 */
	private static final int RESEND_DELAY = 60;

	/**
	 * Static, so it outlives recreation of this activity within the same process.
	 */
	private static String m_number;

	private View m_btn_resend;
	private EditText m_mobile_n;
	private EditText m_sms_code;
	private Button m_btn_sms;
	private Button m_btn_submit;
	private TextView m_txt_timer;

	/**
	 * Written by the Timer thread and read by the main-thread Handler that shows it.
	 */
	private int m_seconds_left = RESEND_DELAY;
	private Timer m_timer;


	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_login );
		init();
	}


	@Override
	protected void onDestroy()
	{
		// Stops further countdown ticks once the activity is going away.
		if ( m_timer != null )
			m_timer.cancel();
		super.onDestroy();
	}


	private void init()
	{
		if ( Device.getType( this ) != 2 )
			Device.setRequestedOrientation( this, Configuration.ORIENTATION_PORTRAIT );

		m_mobile_n = (EditText)findViewById( R.id.mobileNumber );

		m_sms_code = (EditText)findViewById( R.id.smsCode ); 
		m_btn_sms = (Button)findViewById( R.id.btnSmsCode );
		m_btn_submit = (Button)findViewById( R.id.btnSubmit );
		m_btn_resend = findViewById( R.id.resendCode );
		m_txt_timer = (TextView)findViewById( R.id.timer );

		m_btn_sms.setOnClickListener( this );
		m_btn_submit.setOnClickListener( this );
		m_btn_resend.setOnClickListener( this );

		// A number saved by an earlier code request restores the code-entry layout, with the
		// resend button shown without delay.
		if ( m_number != null ) {
			m_mobile_n.setText( m_number );
			updateUIAfterRequest();
			setResendAvailable( 0 );
		}
	}


	@Override
	public void onClick( View view )
	{
		int id = view.getId();
		if ( id == R.id.btnSmsCode ) {
			requestSmsCode();
		} else if ( id == R.id.btnSubmit ) {
			verifyUser();
		} else if ( id == R.id.resendCode ) {
			resendCode();
		}
	}


	private void requestSmsCode()
	{
		String phone_n = m_mobile_n.getText().toString();
		// Only emptiness is checked; any non-empty text is sent as the number.
		if ( phone_n == null || phone_n.isEmpty() ) {
			Toast.makeText( this, getResources().getString( R.string.ch_a_valid_phone_required ), Toast.LENGTH_LONG ).show();
			return;
		}
		// Disabled against duplicate requests; failure re-enables it, and success hides it
		// instead.
		m_btn_sms.setEnabled( false );

		HttpUrl.Builder builder = HttpUrl.parse( Api.buildUrl( "/sms.json" )).newBuilder();
		builder.addQueryParameter( "mobileNo",  phone_n );

		Request req = new Request.Builder()
		.url( builder.build() )
		.headers( PayToolInfo.headers )
		.build();

	    Api.getClient().newCall( req ).enqueue( new Callback()
	    {
			@Override
			public void onResponse( Call call, Response resp ) throws IOException
			{
				// The body is not read, so any HTTP response, whatever its status, counts as a
				// sent code.
				resp.close();
				runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						updateUIAfterRequest();
						setResendAvailable();
						saveUserNumber();
					}
				});
			}

			@Override
			public void onFailure( Call call, IOException e )
			{
				runOnUiThread( new Runnable()
				{
					@Override
					public void run()
					{
						m_btn_sms.setEnabled( true );
					}
				});
				// onFailureDialog posts to the main thread itself.
				onFailureDialog();
			}
	    });		
	}


	private void verifyUser()
	{
		String phone_n = m_mobile_n.getText().toString();
		if ( phone_n == null || phone_n.isEmpty() ) {
			Toast.makeText( this, getResources().getString( R.string.ch_a_valid_phone_required ), Toast.LENGTH_LONG ).show();
			return;
		}

		String sms_code = m_sms_code.getText().toString();
		if ( sms_code == null || sms_code.isEmpty() ) {
			Toast.makeText( this, getResources().getString( R.string.ch_please_enter_the_code ), Toast.LENGTH_LONG ).show();
			return;
		}

		FormBody.Builder builder = new FormBody.Builder();
		builder.add( "mobileNo",  phone_n );
		builder.add( "authCode", sms_code );

		Request req = new Request.Builder()
		.url( Api.buildUrl( "/auth.json" ))
		.post( builder.build() )
		.headers( PayToolInfo.headers )
		.build();

		Api.getClient().newCall( req ).enqueue( new Callback()
		{
			@Override
			public void onFailure( Call call, IOException e )
			{
				onFailureDialog();
			}

			@Override
			public void onResponse( Call call, Response resp ) throws IOException
			{
				// The body is read and parsed on the OkHttp thread; a parse or field error
				// (RuntimeException) shows the no-connection dialog.
				String resp_json = resp.body().string();
				try {
				JSONObject obj = JSON.parseObject( resp_json );
				if ( "0".equals( obj.getString( "code" )) ) {
					PreferenceHelper.setValue( "TOKEN", obj.getJSONObject( "data" ).toJSONString() );
					setUserResponded();
					// Cleared so the next visit starts from number entry.
					m_number = null;
					setResult( Activity.RESULT_OK );
					finish();
				} else {
					// A Toast is shown from the main thread, not from the OkHttp callback thread.
					runOnUiThread( () -> Toast.makeText( LoginActivity.this, obj.getString( "msg" ), Toast.LENGTH_LONG ).show() );
				}
				} catch ( RuntimeException e ) {
					onFailureDialog();
				}
			}
		});		
	}


	private void resendCode()
	{
		// Resend stays disabled until the countdown reaches zero and re-enables it.
		m_btn_resend.setEnabled( false );
		requestSmsCode();

		findViewById( R.id.resendTip ).setVisibility( View.VISIBLE );
		setTimer();
	}


	private void setTimer()
	{
	    // Created on the thread that calls setTimer, the main thread from a click, so the timer
	    // text is updated there.
	    final Handler handler = new Handler()
	    {
	    	@Override
	        public void handleMessage( Message mess )
	    	{
				m_txt_timer.setText( String.valueOf( m_seconds_left ));
	        }
	    };

	    final Timer timer = new Timer();
	    m_timer = timer;
	    // The first tick runs at once. Trace: 60 becomes 59 and 59 is shown; the 60th tick shows
	    // 0; the next tick cancels the timer, resets to 60, re-enables resend and hides the tip,
	    // and still posts one message that shows the reset value.
	    timer.scheduleAtFixedRate( new TimerTask()
		{
			@Override
			public void run()
			{
				if ( m_seconds_left > 0 ) {
					m_seconds_left--;
				} else {
					timer.cancel();
					m_seconds_left = RESEND_DELAY;
					runOnUiThread( new Runnable()
					{
						@Override
						public void run()
						{
							m_btn_resend.setEnabled( true );
							findViewById( R.id.resendTip ).setVisibility( View.GONE );

						}
					});				
				}
				handler.obtainMessage( 1 ).sendToTarget();
			}
	    }, 0, WAITING_DELAY );
	}


	@Override
	public void onBackPressed()
	{
		// Cancelling also forgets the number, so a later visit starts from number entry.
		m_number = null;
		setResult( Activity.RESULT_CANCELED );
		super.onBackPressed();
	}


	private void onFailureDialog()
	{
		// Called from OkHttp callbacks: the dialog is shown from the main thread.
		runOnUiThread( () -> TRDialog.showDialog(
				LoginActivity.this,
				getResources().getString( R.string.ch_no_internet_connection ),
				getResources().getString( R.string.ch_make_sure_wi_fi_or_cellular_data ),
				getResources().getString( R.string.ch_settings ),
				getResources().getString( R.string.ch_cancel ),
				true,
				new View.OnClickListener() {

					@Override
					public void onClick( View v )
					{
						// Only the apply button opens wireless settings; the other button takes no
						// action in this listener.
						if ( v.getId() == R.id.btnApply ) {
							Intent intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS );
							startActivity( intent );
						}
					}
				} ) );
	}


	private void setResendAvailable()
	{
		// With WAITING_DELAY this is a one-second delay.
		setResendAvailable( WAITING_DELAY );
	}


	private void setResendAvailable( int delay  )
	{
		// After the delay, the tip switches to the text about not receiving a code and the resend
		// button appears.
		new Handler().postDelayed( new Runnable() {
			@Override
			public void run()
			{
				((TextView)findViewById( R.id.tip ))
				.setText( getResources().getString( R.string.ch_if_you_do_not_receive_code ));

				m_btn_resend.setVisibility( View.VISIBLE );
			}
		}, delay );		
	}


	private void updateUIAfterRequest()
	{
		// Switches the screen from number entry to code entry.
		findViewById( R.id.codeLayout ).setVisibility( View.VISIBLE );
		m_btn_submit.setVisibility( View.VISIBLE );
		m_btn_sms.setVisibility( View.INVISIBLE );
	}


	private void saveUserNumber()
	{
		// Runs only after the code request got a response, so the stored number is one a code was
		// requested for.
		m_number = m_mobile_n.getText().toString();
	}


	@Override
	public String getClassName() {
		return "LoginActivity";
	}

}
