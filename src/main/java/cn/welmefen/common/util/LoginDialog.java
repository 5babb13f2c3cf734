/*
 * Builds a full-screen login dialog in code and switches it between two modes. One mode shows the
 * qq and wx buttons. The other is an auto-login mode: a background thread counts from 3 to 0 and
 * then, through handler, calls the listener's onLogin on the thread that owns handler. show()
 * resets the request flags and moves countdown on. Direct login, switch account, triggerAutoLogin
 * and cancelAutoLogin all steer that countdown through the same two flags.
 */
package cn.welmefen.common.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welmefen.common.entry.SdkFlag;

public class LoginDialog extends Dialog {

	private Button qqLoginButton;
	private Button wxLoginButton;
	private TextView messageView;
	private TextView switchAccountView;
	private TextView directLoginView;
	/**
	 * Written by both the countdown thread and the UI thread. Either flag stops the countdown.
	 * Both are reset on every show(), which also moves countdown on, so that a countdown started
	 * before it stops instead of counting on.
	 */
	private boolean loginRequested = false;
	private boolean switchRequested = false;
	/**
	 * A generation number, not a count of seconds. Each countdown thread keeps the value it
	 * started with and stops once the two differ. It is volatile so that thread reads the latest
	 * value show() wrote.
	 */
	private volatile int countdown = 0;

	/**
	 * Set through setListener. The two click handlers call it without a null check, so it must be
	 * set before the user can click.
	 */
	LoginDialogListener listener;

	public interface LoginDialogListener {
		void onLogin();
		void onSwitchAccount();
	}

	/**
	 * Bound to the Looper of the thread that constructs the dialog, so view updates and onLogin
	 * run there. Message what 1 carries the remaining seconds as an Integer; what 0 ends the auto
	 * login.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1) {
				int progress = (Integer) (msg.obj);
				messageView.setText(progress+"秒后自动登录");
			}else if (msg.what == 0) {
				loginRequested = true;
				// hide() keeps the dialog object and its views, so a later show() can reuse them.
				hide();

				if(null != listener) {
					listener.onLogin();
				}	
			}

		}
	};

	public LoginDialog(Context context, SdkFlag type) {
		super(context);

		buildLayout(type);
	}

	/**
	 * Runs from the constructor. requestWindowFeature only takes effect before setContentView, and
	 * the other methods assume the views created here exist.
	 */
	private void buildLayout(SdkFlag type) {

		setCancelable(true);
		setCanceledOnTouchOutside(false);
		// A transparent window, so only rootLayout's background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// layout size paras 
		int loginBtnWidth, loginBtnHeight, topMargin, bottomMargin;
		// Sizes are given in dp and converted to pixels for this screen's density, with the cast
		// truncating. At density 2.0 the portrait button comes out 360 by 120 px, and the
		// landscape one 370 by 120 px.
		if(Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation) {
			topMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							50,  getContext()
							.getResources().getDisplayMetrics()); 
			loginBtnHeight = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							60,  getContext()
							.getResources().getDisplayMetrics());  
			loginBtnWidth = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							180,  getContext()
							.getResources().getDisplayMetrics());  
			bottomMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							20,  getContext()
							.getResources().getDisplayMetrics()); 
		}else {
			topMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							40,  getContext()
							.getResources().getDisplayMetrics());  
			loginBtnHeight = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							60,  getContext()
							.getResources().getDisplayMetrics());  
			loginBtnWidth = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							185,  getContext()
							.getResources().getDisplayMetrics());  
			bottomMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							40,  getContext()
							.getResources().getDisplayMetrics());  
		}

		// login resource
		int bgDrawableId = 0;
		int qqButtonDrawableId = 0;
		int wxButtonDrawableId = 0;

		// Drawables are looked up by name in the host package at run time. A missing name, or a
		// type not listed here, leaves the id at 0, and setBackgroundResource(0) then gives that
		// view no background. JCPLAY reuses the fish_ resources.
		switch (type) {
		case KKK:
			bgDrawableId = getContext().getResources().getIdentifier("kkk_qq_login_bg", "drawable", getContext().getPackageName());
			qqButtonDrawableId = getContext().getResources().getIdentifier("kkk_qqlogin_btn_selector", "drawable", getContext().getPackageName());
			wxButtonDrawableId = getContext().getResources().getIdentifier("kkk_wxlogin_btn_selector", "drawable", getContext().getPackageName());
			

			break;
		case FISH:
			bgDrawableId = getContext().getResources().getIdentifier("fish_qq_login_bg", "drawable", getContext().getPackageName());
			qqButtonDrawableId = getContext().getResources().getIdentifier("fish_qqlogin_btn_selector", "drawable", getContext().getPackageName());
			wxButtonDrawableId = getContext().getResources().getIdentifier("fish_wxlogin_btn_selector", "drawable", getContext().getPackageName());
			break;
		case JCPLAY:
			bgDrawableId = getContext().getResources().getIdentifier("fish_qq_login_bg", "drawable", getContext().getPackageName());
			qqButtonDrawableId = getContext().getResources().getIdentifier("fish_qqlogin_btn_selector", "drawable", getContext().getPackageName());
			wxButtonDrawableId = getContext().getResources().getIdentifier("fish_wxlogin_btn_selector", "drawable", getContext().getPackageName());
			break;
		default:
			break;
		}

		// root Layout
		LinearLayout rootLayout = new LinearLayout(getContext());
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setBackgroundResource(bgDrawableId);
		rootLayout.setLayoutParams(rootParams);

		// contentView
		RelativeLayout contentView = new RelativeLayout(getContext());
		// contentView is sized to the display's full pixel width and height rather than
		// MATCH_PARENT, so the centring rules below are measured against the whole display.
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				getContext()
				.getResources().getDisplayMetrics().widthPixels,getContext()
				.getResources().getDisplayMetrics().heightPixels);
		contentView.setLayoutParams(contentParams);

		// qq login btn
		RelativeLayout.LayoutParams qqParams = new RelativeLayout.LayoutParams(loginBtnWidth,loginBtnHeight);
		qqParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		qqParams.addRule(RelativeLayout.CENTER_VERTICAL);

		qqLoginButton = new Button(getContext());
		qqLoginButton.setId(4);
		qqLoginButton.setLayoutParams(qqParams);
		qqLoginButton.setBackgroundResource(qqButtonDrawableId);
		contentView.addView(qqLoginButton);

		// wx login btn
		RelativeLayout.LayoutParams wxParams = new RelativeLayout.LayoutParams(loginBtnWidth,loginBtnHeight);
		wxParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		
		if(Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation) {

			// In portrait the wx button's top sits 80 dp below the vertical middle of the display.
			// On a 1920 px tall screen at density 3 that is 240 + 960 = 1200 px from the top.
			wxParams.topMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							80,  getContext()
							.getResources().getDisplayMetrics()) + getContext()
							.getResources().getDisplayMetrics().heightPixels/2;
		
		}else {
			int wxBottomMargin = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							60,  getContext()
							.getResources().getDisplayMetrics());
			// In landscape the wx button is pinned 60 dp above the bottom edge instead.
			wxParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			wxParams.bottomMargin = wxBottomMargin;
		}
		
		wxLoginButton = new Button(getContext());
		wxLoginButton.setLayoutParams(wxParams);
		wxLoginButton.setBackgroundResource(wxButtonDrawableId);
		contentView.addView(wxLoginButton);

		// 直接登录
		RelativeLayout.LayoutParams directParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		directParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// These margins, like those set on the switch and message views, are raw pixels, not dp.
		directParams.setMargins(0, 40, 0, 40);


		directLoginView = new TextView(getContext());
		// Id 7 is the anchor that the BELOW rule of the switch view and the ABOVE rule of the
		// message view refer to.
		directLoginView.setId(7);
		directLoginView.setText("直接登录");
		directLoginView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		directLoginView.getPaint().setFakeBoldText(true);
		directLoginView.setLayoutParams(directParams);
		directLoginView.setTextColor(Color.parseColor("#FD9027"));
		directLoginView.setTextSize(18);
		directLoginView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Setting the flag makes a running countdown stop instead of logging in again; a
				// countdown that has just logged in leaves nothing to do.
				hide();
				// The check and the set happen under the dialog's lock, the same lock the
				// countdown thread takes for its final step, so only one of the two goes on to log
				// in.
				synchronized (LoginDialog.this) {
					if (loginRequested) {
						return;
					}
					loginRequested = true;
				}

				listener.onLogin();
			}

		});
		contentView.addView(directLoginView);

		// 切换账号
		RelativeLayout.LayoutParams switchParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		switchParams.addRule(RelativeLayout.BELOW, 7);
		switchParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		switchParams.setMargins(0, 20, 0, 0);
		switchAccountView = new TextView(getContext());
		switchAccountView.setId(5);
		switchAccountView.setText("切换账号");
		switchAccountView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		switchAccountView.getPaint().setFakeBoldText(true);
		switchAccountView.setLayoutParams(switchParams);
		switchAccountView.setTextColor(Color.parseColor("#FD9027"));
		switchAccountView.setTextSize(18);
		switchAccountView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The dialog stays shown; the flag only makes a running countdown stop at its next
				// one-second check.
				switchRequested = true;
				listener.onSwitchAccount();
			}

		});

		contentView.addView(switchAccountView);

		// 文字提示:倒计时自动登录
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		messageParams.addRule(RelativeLayout.ABOVE, 7);
		messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		messageParams.setMargins(0, 0, 0, 20);
		messageView = new TextView(getContext());
		messageView.setId(6);
		messageView.setLayoutParams(messageParams);
		messageView.setTextColor(Color.WHITE);
		messageView.setTextSize(18);
		contentView.addView(messageView);

		rootLayout.addView(contentView);
		setContentView(rootLayout);	
	}


	public void setQqLoginListener(View.OnClickListener listener) {
		if (null != listener) {
			qqLoginButton.setOnClickListener(listener);	
		}
	}

	public void setWxLoginListener(View.OnClickListener listener) {
		if (null != listener) {
			wxLoginButton.setOnClickListener(listener);
		}
	}

	@Override
	public void show() {
		super.show();

		loginRequested = false;
		switchRequested = false;
		countdown++;
		// Every show starts in button mode, including the one made inside showAutoLogin, which
		// then swaps the visibility.
		showLoginButtons();
	}

	public void showLoginButtons() {

		if(null != messageView) {
			messageView.setVisibility(View.GONE);
		}	
		if(null != switchAccountView) {
			switchAccountView.setVisibility(View.GONE);
		}
		if(null != directLoginView) {
			directLoginView.setVisibility(View.GONE);
		}

		qqLoginButton.setVisibility(View.VISIBLE);
		wxLoginButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows the dialog, hides both login buttons in favour of the message and the two text links,
	 * then starts a thread. That thread sleeps one second before each of four ticks, so the label
	 * reads 3, 2, 1 and then 0 at about 1 to 4 s, and the login message follows right after the 0
	 * tick unless something stopped it.
	 */
	public void showAutoLogin(String accountName) {

		this.show();

		if(null != messageView) {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(accountName+"已授权，将自动登录游戏");
		}	
		if(null != switchAccountView) {
			switchAccountView.setVisibility(View.VISIBLE);
		}
		if(null != directLoginView) {
			directLoginView.setVisibility(View.VISIBLE);
		}

		qqLoginButton.setVisibility(View.GONE);
		wxLoginButton.setVisibility(View.GONE);

		// Read right after this.show() has incremented countdown, so it pins the thread to this
		// particular showing.
		final int current = countdown;
		new Thread(new Runnable() {

			@Override
			public void run() {

				for (int i = 3; i >= 0; i--) {
					try {
						Thread.sleep(1000);

						Message msg = new Message();
						msg.what = 1;
						msg.obj = i;

						// The loop only ends here; the final block below then does nothing,
						// because it sees the same flag.
						if(loginRequested) {

							LogUtil.logDebug("dialog -> 提前自动登录");

							break;
						}

						if(switchRequested || current != countdown) {

							LogUtil.logDebug("dialog -> 取消自动登录");

							break;
						}

						handler.sendMessage(msg);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// 登录
				synchronized (LoginDialog.this) {
					if(!switchRequested && !loginRequested && current == countdown){

						loginRequested = true;
						// onLogin is not called from this thread; message 0 makes handler hide the
						// dialog and call it on handler's thread.
						handler.sendEmptyMessage(0);
					}
				}
			}
		}).start();
	}

	public void setListener(LoginDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * Logs in at once without taking the lock. The flag stops a running countdown at its next
	 * check, and message 0 hides the dialog and calls onLogin through handler.
	 */
	public void triggerAutoLogin() {
		loginRequested = true;

		handler.sendEmptyMessage(0);
	}

	/**
	 * Only sets the flag. A running countdown notices it within about a second, and the dialog
	 * stays shown.
	 */
	public void cancelAutoLogin() {
		switchRequested = true;
	}

}
