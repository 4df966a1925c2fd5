/*
 * Hosts a four-tab main screen whose tab labels and share-tab content come from the enterprise
 * model loaded at creation. onCreate reads the model, tab list and user, handles a push message,
 * and starts a version check. It then builds all four fragments, but attaches only the content
 * fragment. Button taps go through onclick, which maps each button's tag to a fragmentMap key and
 * calls switchFragment. switchFragment hides the visible fragment and adds or shows the target.
 * mCurrentFragment tracks the visible fragment for both tab switching and onActivityResult
 * forwarding.
 */
package com.jg.zz.ReconsitutionMainTabHost;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookServiceImpl;
import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.EnterpriseControl.EnterpriseModelTab;
import com.jg.zz.MainTabHost.activity_fragment.PersonMsgCenterFragment;
import com.jg.zz.MainTabHost.activity_fragment.VocationnalAndMicroShareSwitchFragment;
import com.jg.zz.MicroShare.MicroShareFragment;
import com.jg.zz.VersionController.VersionCtrollerFactory;
import com.jg.zz.information.activity.InformationFragment;
import com.jg.zz.util.GsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelsalix.didiketang.JpushMsg.JPushMsg;
import com.pelsalix.didiketang.JpushMsg.JPushMsgManager;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.AlterPassWordActivity;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.fragment.ContentFragment;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 重构抽象通用的主界面
 * */
public class MainTabActivityReconsitution extends FragmentActivity{
	
	private MyApplication myApplication;
	private static final String ContentFragmentStr="contentFragment";
	private static final String InfoFragmentStr="infoFragment";
	private static final String ShareFragentStr="shareFragment";
	private static final String PersonFragmentStr="personFragment";

	private Button contentBtn;
	private Button infoBtn;
	private Button shareBtn;
	private Button personBtn;
	private Handler mGetServerVersionHandler;
	private FragmentManager mFragmentManager;
	private LayoutInflater inflater;

	/**
	 * Time of the last back press that did not exit, which starts the exit window; onCreate sets
	 * it, so a first press within 30 seconds of creation already exits.
	 */
	private Calendar onbackPressTimePre = null;
	private Calendar onbackPressTimeNow = null;
	private String jPushMsg;
	private JPushMsgManager jPushMsgManager;
    private View preSelectView;
    private Fragment mCurrentFragment;
    private Map<String,Fragment> fragmentMap;
    private List<EnterpriseModelTab> enterpriseModelTabs;
    private UserInfo mUserInfo;
    /**
     * Value of the enterprise model's getIsEducation, read in onCreate before initView so that
     * getFragmentByVocationnalPermission can choose the share tab's fragment.
     */
    private int vocationnalpermissions=0;
	@Override
	public void onBackPressed() {
		onbackPressTimeNow =  Calendar.getInstance();
		onbackPressTimeNow.setTime(new Date());
		// The hour, minute and second fields are compared separately. For example, 10:15:20 then
		// 10:15:40 gives 0, 0, 20 and exits. But 10:15:50 then 10:16:05 gives a minute difference
		// of 1, so it only shows the toast and restarts the window.
		int temHour = onbackPressTimeNow.get(Calendar.HOUR)-onbackPressTimePre.get(Calendar.HOUR);
		int temMin = onbackPressTimeNow.get(Calendar.MINUTE)-onbackPressTimePre.get(Calendar.MINUTE);
		int temSec = onbackPressTimeNow.get(Calendar.SECOND)-onbackPressTimePre.get(Calendar.SECOND);
		if (temHour==0&&temMin==0&&temSec<30) {
			super.onBackPressed();
		}else {
			onbackPressTimePre =onbackPressTimeNow;
			Toast.makeText(MainTabActivityReconsitution.this, "请再次点击退出", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);// 统计分析
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);// 统计分析
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 调用顺序onCreate->
															// onStart() ->
															// onResume()
		// The fragments are rebuilt in initFragments, so their saved state is not restored here.
		super.onCreate(null);
		setContentView(R.layout.maintabactivity_reconsitution);
		EnterPriseManager  enterPriseManager  = new EnterPriseManager(MainTabActivityReconsitution.this);
		// The model and its tab list must be loaded here, before initView builds the fragments and
		// buttons that read them.
		EnterpriseModel enterModel  =enterPriseManager.getAppRuntimeEnterpriseModel();
		vocationnalpermissions =enterModel.getIsEducation();
		
		// 设定当前activity的Fragment的容器,在最新的v4包中，继承FragmentActivity类
		mFragmentManager = getSupportFragmentManager();
		inflater = LayoutInflater.from(this);
		myApplication = (MyApplication) getApplication();
		//极光推送
		JPushInterface.setAlias(MainTabActivityReconsitution.this,GetUserInfo.getInstance(MainTabActivityReconsitution.this).getUId(), null);
		mUserInfo = GetUserInfo.getInstance(MainTabActivityReconsitution.this).getUserInfo();
		//获取推送
		jPushMsg = getIntent().getStringExtra("PushMsg");
		enterpriseModelTabs = enterPriseManager.getAppRuntimeEnterpriseModelTab();
		jPushMsgManager = new JPushMsgManager(MainTabActivityReconsitution.this);
		//处理推送消息
		// A push message is handled on a fresh start only, not again when the state is restored.
		if (savedInstanceState == null && !TextUtils.isEmpty(jPushMsg)) {
			JPushMsg msg = GsonUtils.getFromGson(jPushMsg,JPushMsg.class);
			jPushMsgManager.dealPushMsgCommand(msg);
		}
		AdressBookServiceImpl.creatAdressBookService(getApplication(), mUserInfo);
		onbackPressTimePre = Calendar.getInstance();
		onbackPressTimePre.setTime(new Date());
		// The handler must exist before registGetServerVersionHandler passes it to the
		// application.
		initHandler();
		
		// If the server version has not arrived yet, the application gets the handler, and a
		// message with what 0 runs checkVersion later. Otherwise the check runs now.
		if (myApplication.getServerVersion() == null) {
			// 获取服务器版本信息
			registGetServerVersionHandler();
		} else {
			checkVersion();
		}
		// Only on a fresh start, not when the state is restored.
		if (savedInstanceState == null ) {
			//检查密码-初始密码会提示修改
			checkHasChangePassword();
		}
		//采用注解的方式注册View
		ViewUtils.inject(this);
		initView();
	}

	private void checkHasChangePassword() {
		// A user state of "0" marks an unchanged initial password, which leads to the
		// change-password prompt.
		if (mUserInfo.getUserState().equalsIgnoreCase("0")) {
			showChangePwdDialog();
		}
	}
	
	/**
	 * The OK button opens AlterPassWordActivity and closes the dialog; Cancel only closes it.
	 */
	private void showChangePwdDialog() {
		final Dialog lDialog = new Dialog(MainTabActivityReconsitution.this, android.R.style.Theme_Translucent_NoTitleBar);
	    lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    lDialog.setContentView(R.layout.r_okcanceldialogview);
	    
	    TextView diaTitle =(TextView)lDialog.findViewById(R.id.dialog_title);
	    diaTitle.setText("温馨提示");
	    TextView diaMsg = (TextView)lDialog.findViewById(R.id.dialog_message);
	    diaMsg.setText("为保障账号安全，是否修改初始密码?");
	    
	    Button okBtn = (Button)lDialog.findViewById(R.id.ok);
	    //Cancel
	    Button cancelBtn = (Button)lDialog.findViewById(R.id.cancel);
	    
	    okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainTabActivityReconsitution.this, AlterPassWordActivity.class));
				lDialog.dismiss();
			}
		});
	    
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lDialog.dismiss();
			}
		});
	    
	    lDialog.show();
	}
	        
	
	private void initView() {
		initFragments();
		initBottons();
	}

	/**
	 * Tags 0 to 3 are the values that onclick switches on to pick a fragment. A tab code that is
	 * not one of the four listed leaves the labels unchanged, and with no tabs each button keeps
	 * its layout text.
	 */
	private void initBottons() {
		contentBtn = (Button) findViewById(R.id.content_btn);
		contentBtn.setTag(0);
		preSelectView = contentBtn;
		infoBtn = (Button) findViewById(R.id.info_btn);
		infoBtn.setTag(1);
		shareBtn = (Button) findViewById(R.id.share_btn);
		shareBtn.setTag(2);
		personBtn = (Button) findViewById(R.id.person_btn);
		personBtn.setTag(3);
		if (enterpriseModelTabs!=null&&enterpriseModelTabs.size()>0) {
			for (int i = 0; i < enterpriseModelTabs.size(); i++) {
				EnterpriseModelTab enterpriseModelTab = enterpriseModelTabs.get(i);
				String code = enterpriseModelTab.getCode();
				if (code.equals("M009"))
					contentBtn.setText(enterpriseModelTab.getName());
				else if (code.equals("M002"))
					infoBtn.setText(enterpriseModelTab.getName());
				else if (code.equals("M003"))
					shareBtn.setText(enterpriseModelTab.getName());
				else if (code.equals("M010"))
					personBtn.setText(enterpriseModelTab.getName());
			}
		}
	}

	/**
	 * All four fragments are created once and kept in fragmentMap, so switching tabs reuses the
	 * same instances and their state. Only the content fragment is attached now; the others are
	 * added on their first switchFragment call.
	 */
	private void initFragments() {
		fragmentMap =new HashMap<String,Fragment>();
		ContentFragment contentFragment = new ContentFragment();
		InformationFragment infoFragment = new InformationFragment();
		Fragment shareFragment = getFragmentByVocationnalPermission();
		PersonMsgCenterFragment personFragment = new PersonMsgCenterFragment();
		fragmentMap.put(ContentFragmentStr, contentFragment);
		fragmentMap.put(InfoFragmentStr, infoFragment);
		fragmentMap.put(ShareFragentStr, shareFragment);
		fragmentMap.put(PersonFragmentStr,personFragment);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		ft.add(R.id.fragementParentLayout,contentFragment);
		mCurrentFragment = contentFragment;
		ft.commit();
		// The content and info fragments share one Bundle holding the tab list; it is set only
		// when that list is non-empty.
		if (enterpriseModelTabs!=null&&enterpriseModelTabs.size()>0) {
			Bundle b = new Bundle();
			b.putSerializable("enterpriseModelTabs", (Serializable)enterpriseModelTabs);
			contentFragment.setArguments(b);
			infoFragment.setArguments(b);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A fragment's own request (fragment index in the high bits) reaches it through the
		// default handling; other results go to the visible fragment first.
		if (requestCode >> 16 == 0)
			mCurrentFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the value 0 selects a MicroShareFragment built from the tab list; -1 and every other
	 * value give the switch fragment.
	 */
	private Fragment getFragmentByVocationnalPermission() {
		Fragment shareFragment = null;
		switch (vocationnalpermissions) {
		case -1:
			shareFragment = new VocationnalAndMicroShareSwitchFragment();
			break;
		case 0:
			shareFragment = MicroShareFragment.NewInstance(true, enterpriseModelTabs);
			break;
		default:
			shareFragment = new VocationnalAndMicroShareSwitchFragment();
			break;
		}
		return shareFragment;
	}

	/**
	 *HandLer 初始化
	 * */
	private void initHandler() {
		// Reacts only to what 0, which the application is expected to send once the server version
		// is known.
		mGetServerVersionHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					checkVersion();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
    
	private void registGetServerVersionHandler() {
		myApplication.registerServerVersionHandler(mGetServerVersionHandler);
	}

	/**
	 * Compares the application's local version with its server version, so the server version
	 * should already be set when this runs.
	 */
	private void checkVersion() {
		VersionCtrollerFactory.VerSionController verSionController = VersionCtrollerFactory.createVersionControllerFromFactory(MainTabActivityReconsitution.this);
		verSionController.checkVersion(myApplication.getLocalVersion(), myApplication.getServerVersion());
	}

	/**
	 * Does nothing when the target is already visible. The previous fragment is hidden rather than
	 * removed, and the target is added on first use or shown on later uses.
	 */
	public void switchFragment(Fragment from, Fragment to) {
		if (mCurrentFragment != to) {
			mCurrentFragment = to;
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (!to.isAdded()) {
				ft.hide(from).add(R.id.fragementParentLayout, to).commit();
			} else {
				ft.hide(from).show(to).commit();
			}
		}
	}
	
	@OnClick({R.id.content_btn,R.id.share_btn,R.id.info_btn,R.id.person_btn})
	public void onclick(View view){
	    // Clears the previous button's selected state before the new button is marked selected
	    // below. Tapping the same button again skips this and switchFragment does nothing.
	    if (preSelectView!=view) {
			preSelectView.setSelected(false);
			preSelectView=view;
		}
		String toFragmentName="";
		Integer tag=(Integer)view.getTag();
		switch (tag) {
		case 0:
			toFragmentName = ContentFragmentStr;
			contentBtn.setSelected(true);
			break;
		case 1:
			toFragmentName = InfoFragmentStr;
			infoBtn.setSelected(true);
			break;
		case 2:
			toFragmentName = ShareFragentStr;
			shareBtn.setSelected(true);
			break;
		case 3:
			toFragmentName = PersonFragmentStr;
			personBtn.setSelected(true);
			break;
		default:
			break;
		}
		// The map key comes from the tag set in initBottons, so tag 2, for example, gives the
		// share fragment.
		switchFragment(mCurrentFragment, fragmentMap.get(toFragmentName));
	}

}
