/*
 * Shows the fortune for one animal, chosen by the ANIMAL_INDEX intent extra, and lets the user
 * share it or move on to the other fortunes. onCreate reads the index once into animal_index,
 * which then picks the watermark, the fortune text and every share text. The share button opens a
 * list dialog, and the chosen row is mapped to one of six targets. Each target builds its text
 * with getSendText and getLinkText and hands it to an app intent, a superclass helper or the
 * Facebook SDK. Facebook posting may first open a session or ask for publish permission, and
 * onActivityResult passes the login result back to the active session.
 */
package com.valnelin.indian;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.valnelin.indian.util.CommonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FortuneActivity extends KakaoTalkActivity {

	private ImageView imgWatermark;
	private TextView txtFortune;
	
	private Button btnSend;
	private Button btnSeeothers;

	/**
	 * Index into the animals and fortunes string arrays, which are read directly with it, so it
	 * must be within their bounds.
	 */
	private int animal_index = 0;
	/**
	 * These six values are the case labels in doSend, and their order matters: for non-Korean
	 * users the dialog position is offset by send_facebook.
	 */
	private final int send_kakaotalk = 0;
	private final int send_kakaostory = 1;
	private final int send_facebook = 2;
	private final int send_twitter = 3;
	private final int send_email = 4;
	private final int send_sms = 5;
	
	private static final String REFERENCE_URL = "http://www.maker.example/indian";
	
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.fortune);

		// A missing extra falls back to 0, the first animal.
		animal_index = getIntent().getIntExtra("ANIMAL_INDEX", 0);
		
		imgWatermark = (ImageView) findViewById(R.id.img_watermark);

		txtFortune = (TextView) findViewById(R.id.txt_fortune);
		btnSend = (Button) findViewById(R.id.btn_share);
		btnSeeothers = (Button) findViewById(R.id.btn_seeothers);

		imgWatermark.setImageResource(getWatermark(animal_index));
		
		txtFortune.setText(" "
				+ getResources().getStringArray(R.array.fortunes)[animal_index]);
		
		btnSend.setOnClickListener(mClickButton);
		btnSeeothers.setOnClickListener(mClickButton);
		
		setImageViewSize(R.id.img_sub_screen_top);
		setImageViewSize(R.id.img_watermark);
		setButtonSize(R.id.btn_share);
		setButtonSize(R.id.btn_seeothers);
		setImageViewSize(R.id.img_sub_screen_bottom);
		
		setControl(true);
	}

	/**
	 * Maps indexes 0 to 11 to their title drawables; any other value gets the index-0 drawable
	 * instead of failing.
	 */
	private int getWatermark(int index) {
		int r_id;
		switch (index) {
		case 0:
			r_id = R.drawable.title_otter01;
			break;
		case 1:
			r_id = R.drawable.title_wolf02;
			break;
		case 2:
			r_id = R.drawable.title_falcon03;
			break;
		case 3:
			r_id = R.drawable.title_beaver04;
			break;
		case 4:
			r_id = R.drawable.title_dear05;
			break;
		case 5:
			r_id = R.drawable.title_woodpecker06;
			break;
		case 6:
			r_id = R.drawable.title_salmon07;
			break;
		case 7:
			r_id = R.drawable.title_bear08;
			break;
		case 8:
			r_id = R.drawable.title_raven09;
			break;
		case 9:
			r_id = R.drawable.title_snake10;
			break;
		case 10:
			r_id = R.drawable.title_owl11;
			break;
		case 11:
			r_id = R.drawable.title_goose12;
			break;
		default:
			r_id = R.drawable.title_otter01;
		}
		return r_id;
	}

	/**
	 * Builds the share text from prefix, animal name, optional suffix and fortune; add_from
	 * appends the share_by_valnelin line after a blank line.
	 */
	private String getSendText(boolean add_from) {
		StringBuffer send_text = new StringBuffer();
		send_text.append(getString(R.string.animal_prefix_share) + " ");
		send_text.append(getResources().getStringArray(R.array.animals)[animal_index]);
		if (getString(R.string.animal_suffix).length() > 0) {
			send_text.append(getString(R.string.animal_suffix));
		}

		// A blank line separates the animal heading from the fortune; for example, add_from false
		// gives "prefix Name\n\n fortune" when the suffix is empty.
		send_text.append("\n\n");
		send_text.append(" "
				+ getResources().getStringArray(R.array.fortunes)[animal_index]);

		if (add_from) {
			send_text.append("\n\n");
			send_text.append(getString(R.string.share_by_valnelin));
		}

		return send_text.toString();
	}
	
	private String getLinkText() {
		// Korean users get the fixed REFERENCE_URL; everyone else gets the download URL that
		// CommonUtil builds for store code "am".
		return isKorean() ? REFERENCE_URL : CommonUtil.getDownloadUrl("am");
	}


	View.OnClickListener mClickButton = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_seeothers:
				Intent intent = new Intent(FortuneActivity.this,
						SeeothersActivity.class);
				startActivity(intent);
				// Finishing here removes this screen from the back stack, so pressing back in
				// SeeothersActivity does not come back to it.
				finish();
				break;
			case R.id.btn_share:
				doSend();
				break;
			}
		}
	};

	/**
	 * Returns 0 when no app in pkg can take the intent, -1 when startActivity throws, and 1 when
	 * the send screen opened; sendTwitter turns the first two into different error messages.
	 */
	private int sendIntent(String pkg, String extra_name, String message) {
		int result = 0;
		if (CommonUtil.isAvailableIntent(this, pkg)) {
			result = -1;
			try {
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(extra_name, message);
				intent.setPackage(pkg);

				startActivity(intent);
				result = 1;
			} catch (Exception e) {}
		}

		return result;
	}

	/**
	 * Cuts to exactly length characters including the ellipsis, e.g. a 12-char text with length 10
	 * becomes the first 7 chars plus "..."; length must be at least 3 or substring throws.
	 */
	private String limiterString(String src, int length) {
		String text = src;
		if (text.length() > length) {
			text = text.substring(0, length - 3) + "...";
		}
		return text;
	}

	private void sendTwitter(String send_text, String link_text) {

		// Leaves room for the link and its separator inside 140 characters: a 40-char link gives
		// 140-40-5 = 95, and 95 + 3 (" \n\n") + 40 = 138.
		int maxLength = 140 - link_text.length() - 5;

		String message = limiterString("[" + getString(R.string.app_name)
				+ "] \n\n" + send_text, maxLength);
		String pkg = "com.twitter.android";
		// The link is added after truncation, so it is never cut.
		message += " \n\n" + link_text;

		String extra_name = android.content.Intent.EXTRA_TEXT;
		switch (sendIntent(pkg, extra_name, message)) {
		case 1:

			break;
		case 0:
			showErrorMessage(getString(R.string.error_not_installed_twitter));
			break;
		case -1:
			showErrorMessage(getString(R.string.error_fail_twitter_send));
			break;
		}

	}

	private void doSend() {
		String[] items = getResources().getStringArray(R.array.share_names);

		new AlertDialog.Builder(this)
			.setTitle(null)
			.setIcon(null)
			.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String send_text = getSendText(true);
							String link_text = getLinkText();
							// For non-Korean users the first dialog row maps to send_facebook:
							// which 0 becomes 2 and which 3 becomes 5 (send_sms).
							int index = which;
							if (!isKorean()) {
								index += send_facebook;
							}

							switch (index) {
							case send_kakaotalk:
								// Sends the text without the share_by_valnelin line, with a
								// leading line break, plus the reference URL and the "am" and "ip"
								// download URLs.
								sendKakaotalkApp(
										"\n" + getSendText(false),
										REFERENCE_URL,
										CommonUtil.getDownloadUrl("am"),
										CommonUtil.getDownloadUrl("ip")
										);

								break;
							case send_kakaostory:
								try {
									// Any exception from the inherited posting helper becomes a
									// user-visible error instead of a crash.
									sendStoryPostingLink(getSendText(false)
											+ "\n\n" + REFERENCE_URL);
								} catch (Exception e) {
									showErrorMessage(getString(R.string.error_fail_kakaostory));
								}
								break;
							case send_facebook:
								// The caption is capped at 900 chars; the description and picture
								// are empty, so sendFacebookMessage leaves out the picture
								// parameter.
								sendFacebookMessage(
										getString(R.string.app_name),
										limiterString(send_text, 900), "",
										link_text, "");
								break;
							case send_twitter:
								sendTwitter(send_text, link_text);
								break;
							case send_email:
								// Line breaks become <BR/> and the link becomes an anchor;
								// Html.fromHtml turns this markup into styled text for EXTRA_TEXT.
								String extra_text = "<HTML><BODY><P>"
										+ send_text.replaceAll("\n", "<BR/>")
										+ "</P><P><a href=\""
										+ link_text
										+ "\">"
										+ getString(R.string.link_text)
										+ "</a></P></BODY></HTML>";
								try {
									Intent intent = new Intent(Intent.ACTION_SEND);
									intent.setType("text/html");
									intent.putExtra(
											android.content.Intent.EXTRA_SUBJECT,
											getString(R.string.title_email_title));
									intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(extra_text));

									startActivity(intent);

								} catch (Exception e) {
									showErrorMessage(getString(R.string.error_email));
								}
								break;
							case send_sms:
								try {
									Intent intentSendTo = new Intent(
											Intent.ACTION_SENDTO);
									// "smsto:" with no number opens the messaging app without a
									// preset recipient; the text goes in the "sms_body" extra.
									intentSendTo.setData(Uri.parse("smsto:"));
									intentSendTo.putExtra("sms_body",
											send_text);

									startActivity(intentSendTo);
								} catch (Exception e) {
									CommonUtil.logPrintStackTrace(e);
									showErrorMessage(getString(R.string.error_sms));
								}
								break;
							}
						}
					}).setNegativeButton("취소", null).show();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook session must get this result so that the login and permission requests
		// started in sendFacebookMessage can finish.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	/**
	 * Returns true for an empty subset; contains is checked once for each element.
	 */
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	private void sendFacebookMessage(final String name, final String caption,
			final String description, final String link, final String picture) {

		Toast.makeText(FortuneActivity.this, getString(R.string.facebook_loading),
				Toast.LENGTH_SHORT).show();

		// Three paths: no active session opens one and calls back here; an open session without
		// publish_actions asks for it; otherwise the post is sent.
		final Session session = Session.getActiveSession();
		if (session != null) {
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
						this, PERMISSIONS);
				// This call posts nothing: after the permission request the method ends, so the
				// user must share again once permission is granted.
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {

				Bundle postParams = new Bundle();
				postParams.putString("name", name);
				postParams.putString("caption", caption);
				postParams.putString("description", description);
				postParams.putString("link", link);
				// doSend always passes an empty picture, so this parameter is never sent from
				// there.
				if (picture.length() > 0) {
					postParams.putString("picture", picture);
				}

				Request.Callback callback = new Request.Callback() {
					@Override
					public void onCompleted(Response response) {
						String postId = null;
						// postId is used only for the success log; if there is no graph object the
						// generic catch logs it, and the error check below still runs.
						try {
							JSONObject graphResponse = response.getGraphObject()
									.getInnerJSONObject();

							postId = graphResponse.getString("id");

						} catch (JSONException e) {
							CommonUtil.logMessage("Facebook::JSON error " + e.getMessage());
						} catch (Exception e) {
							CommonUtil.logPrintStackTrace(e);
						}
						try {
							
							FacebookRequestError error = response.getError();
							if (error != null) {
								Toast.makeText(FortuneActivity.this,
										error.getErrorMessage(),
										Toast.LENGTH_SHORT).show();
								showErrorMessage(error.getErrorMessage());
							} else {
								Toast.makeText(FortuneActivity.this,
										getString(R.string.success_send),
										Toast.LENGTH_SHORT).show();
								
								CommonUtil.logMessage("Facebook::postId: " + postId);
							}
						} catch (Exception e) {
							CommonUtil.logPrintStackTrace(e);
							showErrorMessage(getString(R.string.error_fail_facebook_send));
						}
					}
				};

				// Posts asynchronously to the user's feed; the callback above reports success or
				// failure when the request completes.
				Request request = new Request(session, "me/feed",
						postParams, HttpMethod.POST, callback);

				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		} else {
			// The true flag allows the login UI. Once the session opens, the user is fetched and
			// this method calls itself, which then takes the permission or post branch.
			Session.openActiveSession(this, true, new Session.StatusCallback() {
				// callback when session changes state
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					if (session.isOpened()) {
						Request.executeMeRequestAsync(session,
								new Request.GraphUserCallback() {

									@Override
									public void onCompleted(GraphUser user,
											Response response) {
										if (user != null) {
											CommonUtil.logMessage("Facebook::user: " + user.getName());
											sendFacebookMessage(name, caption,
													description, link, picture);
										}
									}
								});
					}
				}
			});
		}
	}

}
