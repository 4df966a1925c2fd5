/*
 * Shows the address book screen. On a fresh start it creates the address book service, builds a
 * list fragment and a search fragment, and shows the list fragment in the parent layout. The
 * activity acts as the search fragment's fragment switcher and as the list fragment's update
 * listener. It keeps both fragments in a map keyed by fragment name and tracks which one is on
 * screen. Lists sent up by the list fragment are passed on to the search fragment.
 */
package com.jg.zz.AdressBook.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jg.zz.AdressBook.interface_and_impl.AdressBookServiceImpl;
import com.jg.zz.AdressBook.interface_and_impl.SwitchFragmentControllerIntf;
import com.jg.zz.AdressBook.interface_and_impl.UpdateMsgListener;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.utils.GetUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录以及搜索界面
 */
public class AddressBookActivity extends FragmentActivity implements SwitchFragmentControllerIntf,UpdateMsgListener{
    private FragmentManager mFragmentManager;

    /**
     * The fragment now visible in the parent layout; switchFragment compares against it to skip
     * redundant switches.
     */
    private Fragment mContentFragment;
    /**
     * Filled only when onCreate runs without saved state; switchFragment and updateList look
     * fragments up here.
     */
    private Map<FragmentName,Fragment> fragmentMap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_book_activity);
        // Only a fresh start builds the service and the fragments; on recreation the fragment
        // manager restores fragments it had already added.
        if(savedInstanceState==null){
            //创建通讯录管理服务
            AdressBookServiceImpl.creatAdressBookService(getApplication(),GetUserInfo.getInstance(this).getUserInfo());
            AdressBookFragment addressBookFragment=new AdressBookFragment();
            addressBookFragment.setUpdateMsgListener(this);
            SearchAdbookFragment searchAdbookFragment=new SearchAdbookFragment();
            searchAdbookFragment.setSwitchFragmentController(this);
            fragmentMap=new HashMap<>();
            fragmentMap.put(FragmentName.AdBookFragment,addressBookFragment);
            fragmentMap.put(FragmentName.SearchAdBookFragment,searchAdbookFragment);

            mFragmentManager=getSupportFragmentManager();
            FragmentTransaction transaction=mFragmentManager.beginTransaction();
            transaction.add(R.id.fragementParentLayout,addressBookFragment);
            // Recorded so a later switchFragment call to the list fragment is recognised as a
            // no-op.
            mContentFragment=addressBookFragment;
            transaction.commit();
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void switchFragment(FragmentName from, FragmentName to) {
        Fragment mFragmentFrom=fragmentMap.get(from);
        Fragment mFragmentTo=fragmentMap.get(to);
       // Asking for the fragment already shown does nothing, so repeated calls create no
       // transactions.
       if(mContentFragment!=mFragmentTo){
           mContentFragment=mFragmentTo;
           FragmentTransaction transaction=mFragmentManager.beginTransaction();
           // A fragment can be added to the manager only once, so the first switch to a target
           // adds it and later switches just show it; hiding the source keeps its views and state
           // alive.
           if(!mFragmentTo.isAdded()){
               transaction.hide(mFragmentFrom).add(R.id.fragementParentLayout,mFragmentTo).commit();
           }else{
               transaction.hide(mFragmentFrom).show(mFragmentTo).commit();
           }
       }
    }

    @Override
    public void updateList(List currentList) {
        // Null lists are ignored; only the search fragment receives updates.
        if(currentList!=null){
            SearchAdbookFragment searchAdbookFragment=((SearchAdbookFragment)fragmentMap.get(FragmentName.SearchAdBookFragment));
            if(searchAdbookFragment!=null){
                searchAdbookFragment.updateList(currentList);
            }
        }
    }
}
