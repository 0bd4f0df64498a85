/*
 * Runs a scan-to-login flow. onCreate opens a QR scanner, and onActivityResult takes a token from
 * a scan result that contains "SLDL". initStatusBarPadding then looks up that token's login record
 * to get the user's name and ID number. Depending on the target-code prefix, it either checks
 * real-name collection and starts an Alipay face verification (the result of one variant is polled
 * in onResume), or queries real-name info through forceLogout. Successful verification ends in
 * updateLoginStatus, which marks the token as logged in and closes the screen. Instance fields
 * carry tokenId, identity and certify state between these asynchronous callbacks.
 */
package com.zaldavan.gxydbs.module.ggfw.jdsldl;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog;
import com.zaldavan.gxydbs.base.AnimDialog.AnimAlertDialog.OnAnimDialogClickListener;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.BaseActivity;
import com.zaldavan.gxydbs.base.utils.FaceUtils;
import com.zaldavan.gxydbs.base.utils.PbUtils;
import com.zaldavan.gxydbs.core.config.AppSettings;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvokeError;
import com.zaldavan.gxydbs.core.remote.RemoteServiceInvoker;
import com.zaldavan.gxydbs.core.remote.ServiceResponseHandler;
import com.zaldavan.gxydbs.module.mine.bsrgl.SmbsLoginUtils;
import com.zaldavan.gxydbs.module.root.smbs.CjsmxxActivity;
import com.zaldavan.gxydbs.module.root.smbs.SmxxcjForNxActivity;
import com.zaldavan.gxydbs.utils.AlipayZfbFaceUtils;
import com.zaldavan.gxydbs.utils.CallbackWithBooleanHandler;
import com.zaldavan.gxydbs.utils.JSONUtils;
import com.zaldavan.gxydbs.utils.XmlUtils;
import com.lidroid.xutils.ViewUtils;
import com.qrcode.MipcaActivityCapture;

import java.util.HashMap;
import java.util.Map;

/**
 * The Class JdsldlActivity.
 */
public class JdsldlActivity extends BaseActivity
{
	
	/** Base64 of the captured face photo. */
	public static String img_base64 = null;
	
	/** The Constant VOICE_FLAG. */
	public final static boolean VOICE_FLAG = true;
	
	/** The Constant TIMEOUT. */
	public final static String TIMEOUT = "30";
	
	/** The Constant SAVE_PATH. */
	public final static String SAVE_PATH = PbUtils.imageDir;
	
	/** The Constant MIX_NUMCAPTURE. */
	public final static String MIX_NUMCAPTURE = "3";
	
	/**
	 * Token.
	 */
	private String tokenId;
	
	/**
	 * User name.
	 */
	private String userName;
	
	/**
	 * Id card no.
	 */
	private String idCardNo;
	
	/**
	 * Set by startAlipayFaceVerify once a certifyId arrives, and cleared in onResume before the
	 * result query. This makes each return to the screen trigger at most one query.
	 */
	private boolean waitingForFaceResult = false;
	/**
	 * Id photo content.
	 */
	private String idPhotoContent;
	/**
	 * Server-issued verification id. queryAlipayFaceResult sends it back to fetch the outcome.
	 */
	private String certifyId;

	/* (non-Javadoc)
	 * @see com.zaldavan.gxydbs.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		inflateContentView(R.layout.activity_sm_dl);
		ViewUtils.inject(this);
		changeTitle("扫脸登录");

		// Opens the scanner at once; its result arrives in onActivityResult.
		startTimer();
		
	}
	
	/**
	 * Start timer.
	 */
	private void startTimer()
	{
		Intent intent = new Intent();
		intent.setClass(this, MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 1 falls into the scan branch of onActivityResult, which treats every code
		// other than 100 as a scan result.
		this.startActivityForResult(intent, 1);
	}
	
	/**
	 * Show scan error.
	 *
	 * @param args the args
	 */
	private void showScanError(String... args)
	{
		// Uses the first argument as the message if one is given, otherwise a default "no QR data"
		// text. Confirm reopens the scanner; cancel closes this screen.
		AnimDialogHelper.alertConfirmCancelMessage(context, args.length > 0 ? args[0] : "未获取到二维码信息",
				new OnAnimDialogClickListener()
				{
					@Override
					public void onClick(AnimAlertDialog dialog)
					{
						AnimDialogHelper.dismiss();
						startTimer();
					}
				}, new OnAnimDialogClickListener()
				{
					@Override
					public void onClick(AnimAlertDialog dialog)
					{
						AnimDialogHelper.dismiss();
						finish();
					}
				}).setConfirmText("重新扫描").setCancelText("关闭");
	}
	
	/**
	 * On activity result.
	 *
	 * @param requestCode the request code
	 * @param resultCode the result code
	 * @param data the data
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent is handled as a failed scan.
		if (data != null)
		{
			// For request code 100, any non-null "result" extra goes straight to
			// updateLoginStatus, skipping the lookup steps.
			if (requestCode == 100)
			{
				String s = data.getStringExtra("result");
				if (s != null)
				{
					updateLoginStatus();
				}
			}
			else
			{
				String scanResult = data.getStringExtra("result");
				if (!TextUtils.isEmpty(scanResult))
				{
					// A non-empty scan result without "SLDL" is ignored and no dialog appears.
					if (scanResult.contains("SLDL"))
					{

						// The token is the second dash-separated segment. For example,
						// "SLDL-abc123" gives "abc123" and "SLDL-ab-cd" gives "ab".
						this.tokenId = scanResult.split("-")[1];
						if (!TextUtils.isEmpty(tokenId))
						{
							initStatusBarPadding();
						}
						else
						{
							toast("tokenID获取失败");
						}
					}
				}
				else
				{
					showScanError();
				}
			}
		}
		else
		{
			showScanError();
		}
	}
	
	/**
	 * Inits the status bar padding.
	 */
	private void initStatusBarPadding()
	{
		AnimDialogHelper.alertProgressMessage(this, "信息获取中...");
		Map<String, Object> params = new HashMap<String, Object>();
		// Every call in this file uses the same pattern: tranId names the remote transaction and
		// "s" carries an XML payload, all sent through service code "D6666".
		params.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.SEARCHDLZTXX");
		params.put("s", "<tokenId>" + tokenId + "</tokenId>");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this)
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result)
			{
				AnimDialogHelper.dismiss();
				Map<String, Object> response1 = (Map<String, Object>) result;
				if (result != null)
				{
					// The flow continues only when the flag is "1". Any other flag leaves the user
					// with just the dismissed dialog.
					if (((String) response1.get("flag")).equals("1"))
					{
						// 设置信息
						Map<String, Object> responseMap = (Map<String, Object>) response1.get("SldlZtxxVO");
						if (responseMap != null)
						{
							userName = (String) responseMap.get("xm");
							idCardNo = (String) responseMap.get("sfzjhm");
							// An empty ID number stops the flow here. Prefixes 10006 and 10004 go
							// on to the collection query; every other prefix goes to forceLogout.
							if (!TextUtils.isEmpty(idCardNo))
							{
								// 10006、10004 需先查询实名采集信息
								if (AppSettings.getTargetCode().startsWith("10006") || AppSettings.getTargetCode().startsWith("10004"))
								{
									queryFaceCollectionInfo();
								}
								else
								{
									forceLogout();
								}
							}
						}
					}
				}
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String op)
			{
				super.handleError(remoteServiceInvokeError, op);
			}
		});
	}
	
	/**
	 * Force logout.
	 */
	private void forceLogout()
	{
		// Looks up real-name info by ID number and name. It redirects to collection when the
		// lookup fails and does nothing further when it succeeds.
		AnimDialogHelper.alertProgressMessage(this);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("sfzjhm", this.idCardNo);
		requestMap.put("xm", this.userName);
		
		// Prefixes 10007 and 10008 each add a fixed sf value. Other prefixes send no sf element.
		if (AppSettings.getTargetCode().startsWith("10007"))
		{
			requestMap.put("sf", "NingXia");
		}
		else if (AppSettings.getTargetCode().startsWith("10008"))
		{
			requestMap.put("sf", "jiNing");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", XmlUtils.toXml(requestMap));
		params.put("tranId", "SWZJ.DZSWJ.JSPT.MHQX.QUERYSMXXBYSFZJHM");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this)
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result)
			{
				AnimDialogHelper.dismiss();
				Map<String, Object> response = (Map<String, Object>) result;
				// The lookup counts as failed unless the flag is "0" and the message is "成功".
				// Either mismatch brings up the collection prompt.
				if (!response.get("flag").equals("0") || !response.get("message").equals("成功"))
				{
					// 当查询不到实名信息时，跳转到纳税人实名信息采集页面
					AnimDialogHelper.alertConfirmMessage(JdsldlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！",
							new OnAnimDialogClickListener()
							{
								@Override
								public void onClick(AnimAlertDialog dialog)
								{
									AnimDialogHelper.dismiss();
									nextActivity(SmxxcjForNxActivity.class,true);
								}
							});
				}
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String op)
			{
				super.handleError(remoteServiceInvokeError, op);
			}
		});
	}
	/**
	 * Query face collection info.
	 */
	private void queryFaceCollectionInfo()
	{
		// 按证件号码查询实名采集信息
		AnimDialogHelper.alertProgressMessage(this);
		// The payload fixes sfzjlxDm and cxbz to constants and adds the ID number from the login
		// record.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("sfzjlxDm", "201");
		requestMap.put("sfzjhm", idCardNo);
		requestMap.put("cxbz", "N");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("s", XmlUtils.toXml(requestMap));
		params.put("tranId", "DNSW.ZJSMBS.SMCJ.QUERYSMCJXXANDQYQCXXBYSFZJHM");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this)
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result)
			{
				// 隐藏等待条
				AnimDialogHelper.dismiss();
				// The sfsmcj check and the returncode check below are independent. Both run on
				// every response, so one reply could start verification and also show the
				// collection prompt.
				Map<String, Object> response = (Map<String, Object>) result;
				// 当sfsmcj=N 说明用户未进行过实名身份认证
				if ("Y".equals(response.get("sfsmcj").toString()))
				{
					Map<String, Object> smcjxxVO = (Map<String, Object>) response.get("smcjxxVO");
					
					// Keeps the ID photo content only when the record holds a non-null zjznr.
					if (smcjxxVO.containsKey("zjznr") && smcjxxVO.get("zjznr") != null)
					{
						idPhotoContent = smcjxxVO.get("zjznr").toString();
					}
					// 支付宝人脸认证
					if (AppSettings.getTargetCode().startsWith("10006"))
					{
						// For 10006, verification goes through SmbsLoginUtils with the name, ID
						// number and return URL. A true callback updates the login status; false
						// does nothing.
						SmbsLoginUtils.getInstance().startAlipayVerify(JdsldlActivity.this, "FACE_SDK", userName, idCardNo, "xizangtaxthree://smrz.com/faceReturn?&#38;", new CallbackWithBooleanHandler()
						{
							@Override
							public void onResult(boolean b)
							{
								if (b)
								{
									updateLoginStatus(); 
								}
							}
						});
					}
					else if (AppSettings.getTargetCode().startsWith("10004"))
					{
						// For 10004, the server creates the verification and its result is fetched
						// in onResume.
						startAlipayFaceVerify();
					} 
					
					
				}
				// A returncode of "-11000" sends the user to CjsmxxActivity to collect real-name
				// info.
				if (response.get("returncode").toString().equals("-11000"))
				{
					// 当查询不到实名信息时，跳转到纳税人实名信息采集页面
					AnimDialogHelper.alertConfirmMessage(JdsldlActivity.this, "对不起未查询到你得实名信息，请先采集后再做其他操作！",
							new OnAnimDialogClickListener()
							{
								@Override
								public void onClick(AnimAlertDialog dialog)
								{
									AnimDialogHelper.dismiss();
									nextActivity(CjsmxxActivity.class,true);
								}
							});
				}
				
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s)
			{
				// Errors only dismiss the progress dialog; the base handler's error handling is
				// skipped.
				AnimDialogHelper.dismiss();
			}
		});
	}
	

	

	/**
	 * 现场采集人脸调用支付宝。
	 */
	private void startAlipayFaceVerify()
	{
		// Asks the server to create an Alipay face verification and launches it from the returned
		// URL.
		AnimDialogHelper.alertProgressMessage(context);
		final Map<String, Object> requestMap = new HashMap<String, Object>();
		// The XML is built by concatenation, with no escaping, from the name and ID number, a
		// fresh uppercase UUID as orderid, and the return URL.
		requestMap.put("s", "<certname>" + userName 
				+ "</certname><certno>" + idCardNo + "</certno><orderid>" + PbUtils.generateUuidUpper() + "</orderid><returnUrl>xizangtaxthree://smrz.com/faceReturn?&#38;</returnUrl>");
		requestMap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYFACE");
		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(this)
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result)
			{
				AnimDialogHelper.dismiss();
				Map<String, Object> map = (Map<String, Object>) result;
				if (map != null)
				{
					// The response is accepted if it has at least one of certifyUrl or certifyId;
					// having neither shows an initialization error.
					if (map.containsKey("certifyUrl") || map.containsKey("certifyId"))
					{
						if (map.containsKey("certifyUrl") && map.get("certifyUrl") != null)
						{
							String url = map.get("certifyUrl").toString();
							// 启动sdk
							FaceUtils.getInstance().launchAlipayInContext(url, JdsldlActivity.this);
						}
						// Without a certifyId the waiting flag stays false, so onResume never
						// queries a result for this attempt.
						if (map.containsKey("certifyId") && map.get("certifyId") != null)
						{
							// 支付宝认证码
							certifyId = map.get("certifyId").toString();
							// 回到页面时查询认证结果
							waitingForFaceResult = true;
						}
					}
					else
					{
						AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, "支付宝实名初始化失败");
						return;
					}
				}
				else
				{
					AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, "支付宝实名初始化失败");
					return;
				}
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String s)
			{
				// Shows the initialization toast first, then falls back to the base error
				// handling.
				JdsldlActivity.this.toast("支付宝实名初始化失败");
				super.handleError(remoteServiceInvokeError, s);
			}
		});
		
	}
	/**
	 * 返回页面时查询人脸认证结果。
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// The 10006 branch needs both AlipayZfbFaceUtils.paySuccess and the waiting flag. Both are
		// reset before the query so the callback path runs once per return. Any exception here is
		// swallowed.
		if (AppSettings.getTargetCode().startsWith("10006"))
		{
			try
			{
				if (AlipayZfbFaceUtils.paySuccess && waitingForFaceResult)
				{
					AlipayZfbFaceUtils.paySuccess = false;
					waitingForFaceResult = false;
					AlipayZfbFaceUtils.queryCertifyResultWithCallback(new CallbackWithBooleanHandler()
					{
						@Override
						public void onResult(boolean b)
						{
							// 设置信息
							if (b)
							{
								updateLoginStatus();
							}
						}
					});
				}
			}
			catch (Exception e)
			{
				
			}
		}
		else if (AppSettings.getTargetCode().startsWith("10004"))
		{
			try
			{
				// The 10004 branch needs a certifyId and the waiting flag. The flag is cleared
				// first so a later resume does not repeat the query.
				if (!TextUtils.isEmpty(certifyId) && waitingForFaceResult)
				{
					waitingForFaceResult = false;
					queryAlipayFaceResult();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 人脸认证结果（certifyId）查询。
	 */
	private void queryAlipayFaceResult()
	{
		// Fetches the verification outcome for certifyId. A non-empty face photo is what lets the
		// login proceed.
		AnimDialogHelper.alertProgressMessage(this.context,"认证结果查询中...");
		final Map<String,Object> requestMap = new HashMap<String,Object>();
		requestMap.put("s", "<certifyId>"+this.certifyId+"</certifyId>");
		requestMap.put("tranId", "DZSWJ.WSSB.XXFW.SFYZ.ALIPAYQUERY");
		RemoteServiceInvoker.invokeService("D6666", requestMap, new ServiceResponseHandler(this.context)
		{
			@Override
			@SuppressWarnings("unchecked")
			public void handleResult(Object result)
			{
				AnimDialogHelper.dismiss();
				Map<String,Object> resultMap = (Map<String,Object>)result;
				// A missing returnCode or returnMessage shows the failure alert. Any other
				// code/message pair with both present ends silently after the dialog closes.
				String returnCode = (String)resultMap.get("returnCode");
				String returnMessage = (String)resultMap.get("returnMessage");
				if(returnCode != null && returnMessage != null)
				{
					if(returnCode.equals("10000") && returnMessage.equals("Success"))
					{
	            		// materialInfo arrives as a JSON string and is parsed here. The photo sits
	            		// under facial_picture_front.FEATURE_FACE.
	            		Map<String, Object> materialInfoMap = JSONUtils.parseMap((String) resultMap.get("materialInfo"));
	            		if(materialInfoMap != null)
	            		{
	            			Map<String ,Object> photoMap = (Map<String, Object>) materialInfoMap.get("facial_picture_front");
	            			if(photoMap != null)
	            			{
	            				// Stored in the static field, which onDestroy clears.
	            				img_base64 = (String) photoMap.get("FEATURE_FACE");
	            				if (!TextUtils.isEmpty(img_base64))
								{
	            					updateLoginStatus();
								}
	            				else
	            				{
	            					// An empty photo asks the user to retry; the dialog only
	            					// closes itself.
	            					AnimDialogHelper.alertConfirmMessage(JdsldlActivity.this,"获取现场头像失败，请重新操作！",  new OnAnimDialogClickListener() {
										@Override
										public void onClick(AnimAlertDialog dialog) {
											AnimDialogHelper.dismiss();
										}
									});
								}
	            			}
	            		}
					}
				}
				else
				{
					 AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, "认证失败,请重新认证");
						return;
				}
			}
		});
	}
	
	

	
	/**
	 * Update login status.
	 */
	final void updateLoginStatus()
	{
		// Shared end point of every verification path, including FaceCompareResultHandler and
		// request code 100. It sends the scanned tokenId with flag Y, so tokenId must already be
		// set.
		AnimDialogHelper.alertProgressMessage(this, "更新登录状态...");
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("tranId", "SWZJ.DZSWJ.JSPT.SLDL.UPDATEDLZT");
		params.put("s", "<tokenId>" + tokenId + "</tokenId><flag>Y</flag>");
		RemoteServiceInvoker.invokeService("D6666", params, new ServiceResponseHandler(this)
		{
			@SuppressWarnings("unchecked")
			@Override
			public void handleResult(Object result)
			{
				AnimDialogHelper.dismiss();
				Map<String, Object> response2 = (Map<String, Object>) result;
				if (result != null)
				{
					// Both outcomes close this screen once the dialog is tapped: a flag of "1"
					// shows success, and anything else shows the server's msg.
					if (((String) response2.get("flag")).equals("1"))
					{
						AnimDialogHelper.alertSuccessMessage(JdsldlActivity.this, "更新成功",
								new OnAnimDialogClickListener()
								{
									@Override
									public void onClick(AnimAlertDialog dialog)
									{
										AnimDialogHelper.dismiss();
										finish();
									}
								});
					}
					else
					{
						AnimDialogHelper.alertErrorMessage(JdsldlActivity.this, (String) response2.get("msg"), new OnAnimDialogClickListener()
						{
							@Override
							public void onClick(AnimAlertDialog dialog)
							{
								AnimDialogHelper.dismiss();
								finish();
							}
						});
					}
					
				}
			}
			
			@Override
			public void handleError(RemoteServiceInvokeError remoteServiceInvokeError, String op)
			{
				super.handleError(remoteServiceInvokeError, op);
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Clears the static photo so it does not outlive this screen.
		img_base64 = null;
	}
	
}
