/*
 * Shows the contact list sorted by pinyin, with a side letter index for jumping. When its view is
 * created it loads cached users for the current enterprise from the local database. It then loads
 * or creates a config record holding the last request time and binds the cached list to the
 * adapter. Finally it asks the service, on a background thread, for users updated since that time.
 * The worker saves the results, reloads the full enterprise list and posts a message code to a
 * handler. On success the handler stores today's date as the new request time and refreshes the
 * adapter and the shared manager; on failure it warns only when nothing is cached. Tapping or
 * touching the search field opens a separate search activity.
 */
package com.jg.zz.AdressBook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.AdressBook.adapter.SortAdapter;
import com.jg.zz.AdressBook.handle.PinyinComparator;
import com.jg.zz.AdressBook.handle.SideBar;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookManager;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookServiceImpl;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookServiceInterface;
import com.jg.zz.AdressBook.interface_and_impl.SwitchFragmentControllerIntf;
import com.jg.zz.AdressBook.interface_and_impl.UpdateMsgListener;
import com.jg.zz.AdressBook.model.SystemConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;
import com.pelsalix.didiketang.utils.GetUserInfo;
import com.pelsalix.didiketang.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AdressBookFragment extends Fragment {
    @ViewInject(R.id.fragment_search_btn_search)private ImageButton mSerachBtn;
    @ViewInject(R.id.fragment_search_edit_search)private EditText mSearchEditText;
    private UpdateMsgListener updateMsgListener;   //数据更新通知

    private LinearLayout mLayout;
    //根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;
    private AdressBookServiceInterface adressBookService;
    private DbUtils dbUtils;
    private TextView dialog;
    private SideBar sideBar;
    private SortAdapter adapter;
    private ListView sortListView;
    private Context context;
    private ProgressBar bar;
    private TextView textView;
    private List<UserInfo> userInfos;
    private ImageButton backBut;
    private String now;
    private SystemConfig systemConfig;
    private ImageView address_book_back_img;
    private ListView listView;
    private SwitchFragmentControllerIntf switchFragmentControllerIntf;
    private AdressBookManager adressBookManager;
    /**
     * Message codes sent from the update thread to updateUserInfoHandler; UpdateListFail covers
     * both a null service reply and a database error.
     */
    public static final int UpdateAdapterList=0;
    public static final int UpdateListFail=1;
    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * fragment, so the worker's results are applied on that thread.
     */
    private Handler updateUserInfoHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case UpdateAdapterList:
                    bar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    // The request time advances only after a successful update, so the next launch
                    // asks only for changes since today; if saving fails the error is dropped and
                    // the next request repeats from the stored time.
                    systemConfig.setLastRequestAdressBookTime(now);
                    try {
                        dbUtils.saveOrUpdate(systemConfig);
                    }catch (DbException e){

                    }
                    updateAdaterUserInfos();
                    break;
                case UpdateListFail:
                    bar.setVisibility(View.GONE);
                    textView.setVisibility(View.GONE);
                    // With cached users on screen a failed refresh stays silent and the current
                    // list is kept.
                    if(userInfos==null||userInfos.size()==0){
                        UIUtils.showToast(context, "对不起，无法查询到相关信息", 600);
                        updateAdaterUserInfos();
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View getView() {
        return super.getView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        mLayout =(LinearLayout)inflater.inflate(R.layout.adress_book_fragment,null);
        adressBookManager=AdressBookManager.getManager();
        // Fills the @ViewInject fields and binds the @OnClick and @OnTouch methods, so
        // mSearchEditText must not be used before this call.
        ViewUtils.inject(this,mLayout);
        InputMethodManager imm=(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),0);
        // TYPE_NULL keeps the keyboard from opening, so the field only serves as a trigger for the
        // search activity.
        mSearchEditText.setInputType(InputType.TYPE_NULL);
        pinyinComparator=new PinyinComparator();
        context=getActivity();
        bar=(ProgressBar)mLayout.findViewById(R.id.progressBar1);
        textView=(TextView)mLayout.findViewById(R.id.tx);
        address_book_back_img =(ImageView)mLayout.findViewById(R.id.address_book_back_img);
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        // Same yyyy-MM-dd form as the stored request time; it is written to the config only when
        // the server update succeeds.
        now=format.format(new Date());
        address_book_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Must come after bar, textView and context are set, because initDataFromSqlite and the
        // config methods use them.
        initData();
        return mLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化数据的方法
     */
    private void initData(){
        dbUtils=DbUtils.create(getActivity());
        // Starts empty so initViews can sort it and the adapter can wrap it even when the database
        // has no rows.
        userInfos=new ArrayList<UserInfo>();
        AdressBookServiceImpl.creatAdressBookService(getActivity(), GetUserInfo.getInstance(getActivity()).getUserInfo());
        adressBookService=AdressBookServiceImpl.getAdressBookServiceInstance();
        // Cache and config load before the views are built so the adapter shows cached data at
        // once; the server update runs last because it reads systemConfig's request time.
        initDataFromSqlite();
        initSysConfigFromSqlite();
        initViews();
        updateDataFromServer();
    }
    /**
     * 从本地数据库中获取UserInfo的信息
     */
    private void initDataFromSqlite(){
        try{
            Selector selector=Selector.from(UserInfo.class);
            // Only rows whose Enterpriseid equals the logged-in user's enterprise are loaded.
            selector.where("Enterpriseid","=",GetUserInfo.getInstance(context).getEnterpriseid());
            List<UserInfo> userInfoList=dbUtils.findAll(selector);
            if(userInfoList!=null){
                for (UserInfo userInfo : userInfoList) {
                    userInfos.add(userInfo);
                }
                // The loading indicator is hidden whenever the query returns a list, even an empty
                // one; on a DbException it stays visible until the handler runs.
                bar.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        }catch (DbException e){
        }
    }
    /**
     * 从本地数据库中获取系统配置信息
     */
    private void initSysConfigFromSqlite(){
        try {
            // The config row is keyed by the logged-in user's id.
            systemConfig=dbUtils.findById(SystemConfig.class, GetUserInfo.getInstance(context).getUId());
            if(systemConfig==null){
                createSystemConfigFromNull();
            }
        }catch (DbException e){
            // A read error is treated like a missing row and falls back to defaults.
            createSystemConfigFromNull();
        }
    }
    /**
     * 在没有数据库的时候创建一个默认的配置
     */
    private void createSystemConfigFromNull(){
        // The default config is kept only in memory; it is first written to the database when a
        // server update succeeds.
        systemConfig=new SystemConfig();
        systemConfig.setLastRequestAdressBookTime("2014-01-01");
        systemConfig.setUserId(GetUserInfo.getInstance(context).getUId());
    }
    /**
     * 从服务器中更新数据
     */
    private void updateDataFromServer(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                adressBookService=AdressBookServiceImpl.getAdressBookServiceInstance();
                List<UserInfo> list = adressBookService.getUpdatedUserInfo(systemConfig.getLastRequestAdressBookTime());
                if (list != null) {
                    for (UserInfo userInfo : list) {
                        // Tags each returned user with the logged-in user id before saving.
                        userInfo.setLoginUserId(GetUserInfo.getInstance(context).getUId());
                    }
                    try {
                        // After merging the updated rows, the whole enterprise list is reloaded,
                        // so userInfos holds cached and new users rather than just the changes.
                        dbUtils.saveOrUpdateAll(list);
                        Selector selector = Selector.from(UserInfo.class);
                        selector.where("Enterpriseid", "=", GetUserInfo.getInstance(context).getEnterpriseid());
                        userInfos = dbUtils.findAll(selector);
                        // If the reload returns null, no message is sent and the handler never
                        // runs for this update.
                        if (userInfos != null) {
                            Message message = Message.obtain();
                            message.what = UpdateAdapterList;
                            updateUserInfoHandler.sendMessage(message);
                        }
                    } catch (DbException e) {
                        Message message = Message.obtain();
                        message.what = UpdateListFail;
                        updateUserInfoHandler.sendMessage(message);
                    }
                } else {
                    Message message = Message.obtain();
                    message.what = UpdateListFail;
                    updateUserInfoHandler.sendMessage(message);
                }
            }
        }).start();
    }
    /**
     * 初始化视图
     */
    private void initViews() {


        listView = (ListView) mLayout.findViewById(R.id.country_lvcountry);

        sideBar = (SideBar) mLayout.findViewById(R.id.sidrbar);
        dialog = (TextView) mLayout.findViewById(R.id.dialog);
        sideBar.setTextView(dialog);

        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        // Looks up the same view id as listView; the side bar and item clicks use this reference.
        sortListView = (ListView) mLayout.findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Toast.makeText(context, ((UserInfo) adapter.getItem(position)).getUserName(), Toast.LENGTH_SHORT).show();
            }
        });

        // Sorted in place before wrapping, so the adapter and the manager share the same ordered
        // list.
        Collections.sort(userInfos, pinyinComparator);
        if(userInfos!=null){
            adressBookManager.updateAdressBook(userInfos);
        }
        adapter = new SortAdapter(context, userInfos);
        sortListView.setAdapter(adapter);
    }
    /**
     * Runs on the handler's thread after a server reply; sorts the newly loaded list, hands it to
     * the manager and swaps it into the adapter.
     */
    private void updateAdaterUserInfos(){
        Collections.sort(userInfos, pinyinComparator);
        adressBookManager.updateAdressBook(userInfos);
        adapter.setList(userInfos);
    }
    /**
     * The search button and a touch release on the search field both open the same search
     * activity.
     */
    @OnClick(R.id.fragment_search_btn_search)
    public void onClick(View v) {
        Intent intent=new Intent(getActivity(), SearchAdbooActivity.class);
        startActivity(intent);
    }
    @OnTouch(R.id.fragment_search_edit_search)
    public boolean onTouch(View v, MotionEvent event){
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                Intent intent=new Intent(getActivity(),SearchAdbooActivity.class);
                startActivity(intent);
                break;
        }
        // Returning false leaves the touch event unconsumed, so it still reaches the view's other
        // handling.
        return false;
    }

    /**
     * Only stores the listener; nothing in this class calls it.
     */
    public void setUpdateMsgListener(UpdateMsgListener updateMsgListener) {
        this.updateMsgListener = updateMsgListener;
    }
}
