/*
 * Connects the WXCommPlatform SDK to the ZsPlatform base so the game's init, login, pay,
 * role-report, account-switch, logout and exit requests reach the SDK, and the SDK's results come
 * back as callback codes. Login is a chain: loginPaltform stores the request state and opens the
 * SDK login view, the SDK answers through listener.OnLoginListener into setLoginResult, and on
 * success loginToMy sends the account to the game server and hands the reply to loginGetCallBack.
 * The shared fields tgPlatFormListener, loginParams and loginType are read later inside
 * asynchronous callbacks, so initPaltform and loginPaltform must run before those callbacks fire.
 * Every SDK call casts context to Activity, and each lifecycle method forwards to super first and
 * then to the SDK.
 */
package com.lanvadex.msdk.api.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.listener.TgPlatFormListener;
import com.lanvadex.msdk.api.listener.TgQQvipListener;
import com.lanvadex.msdk.http.RequestParams;
import com.wx.platform.WXCallBackListener;
import com.wx.platform.WXCommPlatform;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.platform.utils.WXHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class Play800 extends ZsPlatform {
	private TgPlatFormListener tgPlatFormListener;
	private RequestParams loginParams;
	private LoginInfomayi loginInfo;
	/**
	 * Chooses where login failures are reported: 1 sends them to LoginCallback, and any other
	 * value (onChangeUser passes 2) sends them to ChangeAccountCallback.
	 */
	private int loginType = 1;
	/**
	 * Copied into the init bundle as "isexit" when the SDK reports a successful initialisation.
	 */
	private boolean  exit;
    /**
     * Created on the first payment and reused after that; each payPaltform call sets every field
     * again.
     */
    private WXPayInfo pInfo;
	private SubmitData submitData;
	/**
	 * Read from the ZSmultil asset and used as the payment subject; it is empty when the key is
	 * absent.
	 */
	private String appName;
	public Play800(Context cxt, InitBeanmayi bean, TgPlatFormListener initListener) {
		super(cxt, bean, initListener);
	}

	@Override
	protected void initPaltform(TgPlatFormListener tgPlatFormListener,boolean exitGameSeting) {
		System.out.println("***initPaltform");
		this.tgPlatFormListener = tgPlatFormListener;
		this.exit = exitGameSeting;
		Properties properties = new Properties(); 
		try {
			// If the asset cannot be opened, the IOException skips SDK initialisation, so the init
			// callback is never sent.
			properties.load(context.getAssets().open("ZSmultil"));
			//获取配置的游戏名字项
			appName=properties.getProperty("app_name","");
			
			WXSetting info = WXHelper.getInstance(context).getInitParam();
			
			// The init result comes back asynchronously through listener.OnInitializeListener.
			WXCommPlatform.getInstance().initialize((Activity) context, info,
					listener);// 调用初始化接口
			
			WXCommPlatform.getInstance().onCreate((Activity) context);

			
		} catch (IOException e) {
			e.printStackTrace();
		}// 读取配置信息	    

	}
	
	/**
	 * 把登陆的参数赋值给成员变量
	 */
	@Override
	protected void loginPaltform(RequestParams params, LoginInfomayi loginInfo,
			int loginType) {
		//重置留存数据的判定条件
		retentionDataSent=false;
		// Kept for the asynchronous login result: setLoginResult adds "data" to loginParams and
		// loginToMy sends them, with loginType choosing the failure callback.
		this.loginParams = params;
		this.loginInfo = loginInfo;
		this.loginType = loginType;
		//登陆接口
		WXCommPlatform.getInstance().showLoginView((Activity) context, "");
	}

	/**
	 * 组装支付信息并显示充值页面
	 */
	@Override
	protected void payPaltform(RequestParams requestParams, Context cxt,
			HashMap<String, String> params,JSONObject jsonObj) {
		 try {
			// A missing "order" key throws JSONException, so the charge page is not shown and no
			// payCallback is sent.
			String order =jsonObj.getString("order");
			if(pInfo == null){		
				pInfo = new WXPayInfo();
			}
			pInfo.setDesc(params.get("goodName"));
			pInfo.setExchangeRatio(0);// 默认0，钻石相对于游戏币的比，用于显示游戏币
			// The unconverted yuan amount is passed through as extra info, separate from the fen
			// amount below.
			pInfo.setExtraInfo(params.get("money"));// 商户透传的自己的参数
			pInfo.setOrderId(order);// 商户订单号
			pInfo.setRoleId(params.get("roleid"));// 角色编号
			pInfo.setRoleName(params.get("rolename"));
			pInfo.setGrade(params.get("roleLevel"));
			pInfo.setSubject(appName);
			pInfo.setServerId(params.get("server")); // 服务器ID
			pInfo.setProductName(params.get("goodName"));// 购买的商品名称
			pInfo.setProductDesc(params.get("gooddescribe"));
			pInfo.setServerName(params.get("serverName"));
			//购买数量
			pInfo.setGoodsCount(Integer.parseInt(params.get("goodsNum")));
			pInfo.setProductId(params.get("goodsId"));//购买的商品的id
			//给出的参数是以元为单位，这里要换算成分
			int money=Integer.parseInt(params.get("money"))*100;
			WXCommPlatform.getInstance().showChargePage((Activity) context, pInfo,money);// 显示充值页面
		} catch (JSONException e) {
			e.printStackTrace();
		}
		

	}

	@Override
	protected void game_more_realname() {
		// 此SDK没有

	}

	@Override
	protected void game_more_realname_login(Bundle bundle, int loginType) {
		// 此SDK没有

	}

	@Override
	protected void polling_judge() {
		// 此SDK未用到

	}

	@Override
	protected void overTimePlatfromDeal() {
		// 此SDK未用到

	}

	
	/**
	 * Runs the base handling first, then fills the reused submitData and submits it with type 1
	 * for createRoleInfo, 2 for postRoleLevel and 0 for enterGameView; loginServer and any other
	 * name fill the fields but submit nothing.
	 */
	public void sendInfoAboutGame(String jiekoumingzi,HashMap<String, String> infors){
		super.sendInfoAboutGame(jiekoumingzi, infors);
		if(submitData == null){	
			submitData = new SubmitData();
		}
		submitData.setRoleId(infors.get("roleid"));
		submitData.setRoleName(infors.get("rolename"));
		submitData.setRoleLevel(infors.get("roleLevel"));
		submitData.setZoneId(infors.get("serverId"));
		submitData.setZoneName(infors.get("serverName"));
		// VIP level and party name are fixed values and are not taken from infors.
		submitData.setVip("1");
		submitData.setPartyName("无帮派");//如果没有帮派信息，传入字段
		submitData.setCreateRoleTime(infors.get("roleCTime"));
		if("loginServer".equals(jiekoumingzi)){	
			
		}else {
			if("createRoleInfo".equals(jiekoumingzi)){			
				submitData.setTypeId(1);
				WXCommPlatform.getInstance().onSubmitUserInfo((Activity) context, submitData);
				System.out.println("创角了"+submitData.getRoleName());
			}else if("postRoleLevel".equals(jiekoumingzi)) {			
				submitData.setTypeId(2);
				WXCommPlatform.getInstance().onSubmitUserInfo((Activity) context, submitData);		
			}else if("enterGameView".equals(jiekoumingzi)){				
				submitData.setTypeId(0);
				WXCommPlatform.getInstance().onSubmitUserInfo((Activity) context, submitData);
			}	
		}
		
		
	}
	
	/**
	 * 游戏中用来换号
	 */
	public void changeAccount(Context cxt) {
		//重置留存数据的判定条件
		retentionDataSent=false;
		super.changeAccount(cxt);
		WXCommPlatform.getInstance().onSwitchingaccount((Activity) cxt);
	}

	/**
	 * 游戏中用来注销
	 */

	public void zhuxiao(Context cxt) {
		super.zhuxiao(cxt);
		// The SDK reports the outcome through OnLogoutListener.
		WXCommPlatform.getInstance().onLogout((Activity) cxt);
	}

	/**
	 * 退出
	 */

	public void exitGame(Context cxt) {
		// super is not called here; the outcome arrives through OnExitListener, or through
		// OnNoExitViewListener when the SDK has no exit view of its own.
		WXCommPlatform.getInstance().onExit((Activity) cxt);
	}

	/**
	 * Built when the object is constructed, but its methods use tgPlatFormListener and exit, which
	 * are only set in initPaltform.
	 */
	WXCallBackListener listener = new WXCallBackListener() {
		@Override
		public void OnInitializeListener(int status, String msg) {//初始化接口回掉
			// Any status other than 1 sends no init callback.
			if (status == 1) {//初始化成功
				System.out.println("***OnInitializeListener----------");
	            Bundle bundle = new Bundle();
                bundle.putBoolean("isexit", exit);
				//通知父类调callback
                tgPlatFormListener.InitCallback(1, bundle);
			}
		
			
		}
		
		@Override
		public void OnLoginListener(int status, String acctype, String extra,
				String userInfo, String rolesnum, String svrname) {//登录接口回掉
			
			// Only extra and status are used; the other login details are ignored.
			setLoginResult( extra,status);
			
		}
		
		@Override
		public void OnSubmitUserInfoListener(int status, String msg) {//提交数据返回

		}
		
		@Override
		public void OnPayProcessListener(int status, String money,
				String points, String extra, String paytype, String message) {//支付回掉接口
			Log.e("paymoney----", money);
			Log.e("paystatus----", status+"");
			// money is only logged; the pay result code comes from status alone.
			setPayResult(status);
		}

		@Override
		public void OnLogoutListener(int status, String msg) {//注销回掉
			
			// Status 10 reopens the login view; every other status reports logout failure code 2.
			if(status==10){
				WXCommPlatform.getInstance().showLoginView((Activity) context,"");
			}else {
				tgPlatFormListener.LoginOutCallback(2, new Bundle());
			}
		}
		
		@Override
		public void OnSwitchingaccountListener(int status, String msg) {//切换账号回掉
			onChangeUser(status);
			
		}
		
		@Override
		public void OnNoExitViewListener() {//不存在退出窗口时的回掉
			// Shows the game's own exit dialog. Confirming sends offline statistics (their result
			// is ignored), clears the static token, reports exit code 1 and destroys; cancelling
			// reports code 2.
			new AlertDialog.Builder(context)
			.setMessage("系统提示")
			.setCancelable(true)
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				    requestManager.statisticsOnline(false,context,init,new RequestCallBack() {
						@Override
						public void onRequestTimeout(String errorMsg) {
						}
						@Override
						public void onRequestSuccess(String content) {
						}
						@Override
						public void onRequestError(String errorMsg) {
						}
					});
					LoginInfomayi.zhognshangToken="";
					tgPlatFormListener.ExitCallback(1, new Bundle());
					destroy();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
				@Override
				public void onClick(DialogInterface dialog, int which) {
					tgPlatFormListener.ExitCallback(2, new Bundle()); 

				}
			}).show();
			
			
		}
		
		@Override
		public void OnExitListener(int status, String extra) {//退出接口回掉

			// Status 25 counts as a confirmed exit, giving code 1 and then destroy; any other
			// status gives code 2.
			if(status==25){
				tgPlatFormListener.ExitCallback(1, new Bundle());
				destroy();
				System.out.println("ddd");
			}else {
				tgPlatFormListener.ExitCallback(2, new Bundle());
				System.out.println("sss");
			}

		}
		
		
		@Override
		public void OnOnKeyBackListener(int status, String msg) {

			
		}

		@Override
		public void OnShowDashboardListener(int status, String msg) {

			
		}
	};
	
	@Override
	public void tgpla_qq_members(HashMap<String, String> params, TgQQvipListener listener) {
		
	}
	
	
	/**
	 * Sends the SDK account to the game server. Timeout and error both report code 2, routed by
	 * the loginType field at callback time, while SUType is only forwarded to loginGetCallBack on
	 * success.
	 */
	public void loginToMy(String name,String id,String token,int SUType){
		requestManager.loginPlatformRequst(loginParams, id,token,name,
				loginInfo, new RequestCallBack() {
					@Override
					public void onRequestTimeout(String errorMsg) {
						if (loginType == 1) {
							tgPlatFormListener.LoginCallback(2,
									new Bundle());
						} else {
							tgPlatFormListener.ChangeAccountCallback(
									2, new Bundle());
						}
					}

					@Override
					public void onRequestSuccess(String content) {
						loginGetCallBack(content, SUType);
					}

					@Override
					public void onRequestError(String errorMsg) {
						if (loginType == 1) {
							tgPlatFormListener.LoginCallback(2,
									new Bundle());
						} else {
							tgPlatFormListener.ChangeAccountCallback(
									2, new Bundle());
						}
					}
				}, init, false);
		
	}
	
	
	/**
	 * The statistics request is fire-and-forget. The static uid, token and account are cleared,
	 * and success is reported through initListener rather than the tgPlatFormListener field.
	 */
	public void loginOut(TgPlatFormListener listener){
		//接口填充
		requestManager.statisticsOnline(false,context,init,new RequestCallBack() {
			@Override
			public void onRequestTimeout(String errorMsg) {

			}

			@Override
			public void onRequestSuccess(String content) {
			}

			@Override
			public void onRequestError(String errorMsg) { 
			}
		});
		
		//通知父类调callback
		LoginInfomayi.zhognshangUid="";
		LoginInfomayi.zhognshangToken="";
		LoginInfomayi.zhognshangAccount="";
		initListener.LoginOutCallback(1, new Bundle());
	}
	
	@Override
	public void onStart() {
		super.onStart();
		WXCommPlatform.getInstance().onStart((Activity) context);
	}

	@Override
	public void onResume() {
		super.onResume();
		WXCommPlatform.getInstance().onResume((Activity) context);
		// The toolbar is created on every resume and recycled in onPause, so the two stay paired.
		WXCommPlatform.getInstance().onCreateToolBar((Activity) context, 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		WXCommPlatform.getInstance().onPause((Activity) context);
		WXCommPlatform.getInstance().onToolRecycle((Activity) context);
	}

	@Override
	public void onStop() {

		super.onStop();
		WXCommPlatform.getInstance().onStop((Activity) context);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		WXCommPlatform.getInstance().onDestroy((Activity) context);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		WXCommPlatform.getInstance().onRestart((Activity) context);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		WXCommPlatform.getInstance().onActivityResult((Activity) context,
				requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		WXCommPlatform.getInstance().onConfigurationChanged((Activity) context,
				newConfig);
	}

	@Override
	public void onSaveInstanceSate(Bundle outState) {
		super.onSaveInstanceSate(outState);
		WXCommPlatform.getInstance().onSaveInstanceState((Activity) context,
				outState);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		WXCommPlatform.getInstance().onNewIntent((Activity) context, intent);
	}
	
	/**
	 * 根据回调的数据、标识来处理逻辑
	 * @param extra
	 * @param status
	 */
	public void setLoginResult(String extra,int status){

		// Statuses 5, 6, 8 and 9 are failures reported as code 2, 7 is success, and any other
		// status sends no callback.
		switch (status) {
		case 5:
			if (loginType == 1) {
				tgPlatFormListener.LoginCallback(2,
						new Bundle());
			} else {
				tgPlatFormListener.ChangeAccountCallback(
						2, new Bundle());
			}
			break;
			

		case 6:
			if (loginType == 1) {
				tgPlatFormListener.LoginCallback(2,
						new Bundle());
			} else {
				tgPlatFormListener.ChangeAccountCallback(
						2, new Bundle());
			}
			break;

		case 7:
			//登录成功
			WXCommPlatform.getInstance().onCreateToolBar((Activity) context, 0);

			try {
				JSONObject jsonObject = new JSONObject(extra);
				// extra must be a JSON object with "id", "name" and "data"; a missing key reaches
				// the catch and reports failure code 2.
				String id = (String) jsonObject.get("id");
				String name = (String) jsonObject.get("name");
				String data_str = (String) jsonObject.get("data");
			  // loginParams is null unless loginPaltform ran first.
			  loginParams.put("data", data_str);	
			  // The SDK id is passed as both the user id and the token.
			  loginToMy(name,id,id,loginType);
			} catch (JSONException e) {
				e.printStackTrace();
				if (loginType == 1) {
					tgPlatFormListener.LoginCallback(2,
							new Bundle());
				} else {
					tgPlatFormListener.ChangeAccountCallback(
							2, new Bundle());
				}
			} 
			break;
			

		case 8:
			if (loginType == 1) {
				tgPlatFormListener.LoginCallback(2,
						new Bundle());
			} else {
				tgPlatFormListener.ChangeAccountCallback(
						2, new Bundle());
			}
			break;

		case 9:
			if (loginType == 1) {
				tgPlatFormListener.LoginCallback(2,
						new Bundle());
			} else {
				tgPlatFormListener.ChangeAccountCallback(
						2, new Bundle());
			}
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 处理支付标识和对应关系
	 * @param errorCode
	 */
	public void setPayResult(int errorCode){

		// 12 maps to success code 1 and 13 to 15 map to code 2; any other code, such as 16, sends
		// no pay callback.
		switch (errorCode) {
		case 12:
			tgPlatFormListener.payCallback(1, new Bundle());
			break;

		case 13:
			tgPlatFormListener.payCallback(2, new Bundle());
			break;

		case 14:
			tgPlatFormListener.payCallback(2, new Bundle());
			break;

		case 15:
			tgPlatFormListener.payCallback(2, new Bundle());
			break;

		default:
			break;
		}
		
		
	}

	/**
	 * 处理切换账号的回调标识
	 * @param errorCode
	 */
	public void onChangeUser(int errorCode) {

		switch (errorCode) {
		case 18:
			// Status 18 restarts login with empty RequestParams and loginType 2, so later failures
			// go to ChangeAccountCallback.
			loginPaltform(new RequestParams(), loginInfo(), 2);
			break;
		case 20:
			// Status 20 reports account-change failure; other statuses send nothing.
			tgPlatFormListener.ChangeAccountCallback(
					2, new Bundle());
			break;

		default:
			break;
		}
	}

}
