/*
 * Shows a searchable address book. The contact list comes from AdressBookManager, a TextWatcher
 * filters it on each edit, and the matches travel as a JSON string in a Handler message to the
 * adapter and the no-result label. onCreate inflates and injects the views, initView builds the
 * watcher and adapter, and initData then loads the contacts and registers for changes, which
 * onDestroy undoes. totalData is the same list object the watcher searches. Touching the box or
 * pressing delete resets the watcher's narrowed pool to the full list.
 */
package com.jg.zz.AdressBook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.jg.zz.AdressBook.adapter.SortAdapter;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookChangeListener;
import com.jg.zz.AdressBook.interface_and_impl.AdressBookManager;
import com.jg.zz.util.GsonUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnKey;
import com.lidroid.xutils.view.annotation.event.OnTouch;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen over the address book: each keystroke filters the contacts and shows the matches
 * in the list. It registers with AdressBookManager so it receives later changes to the contact
 * list until it is destroyed.
 */
public class SearchAdbooActivity extends Activity implements AdressBookChangeListener {

    @ViewInject(R.id.search_result_listview)
    private ListView mListView;//搜索结果
    @ViewInject(R.id.fragment_search_edit_search)
    private EditText mSearchEditText;//搜索框
    @ViewInject(R.id.no_search_result_textview)
    private TextView mNoResultTextView;//无搜索结果


    /**
     * The full contact list, which is null until initData runs. The watcher keeps this same
     * reference, not a copy.
     */
    private List<UserInfo> totalData;
    private LinearLayout mFragmentLayout;
    private ZZTextWatcher watcher;

    private SortAdapter adapter;

    private AdressBookManager adressBookManager;

    /**
     * Reads the injected fields, so it must run after ViewUtils.inject.
     */
    private void initView() {
        initEditText();
        initListView();
    }

    private void initData() {
        adressBookManager = AdressBookManager.getManager();
        adressBookManager.addAdressBookChangeListeners(this);
        // The watcher already exists here, so setTotalData also loads the list into it.
        // initEditText ran earlier and found totalData still null.
        setTotalData(adressBookManager.getAdressBooks());
    }

    private void initEditText() {
        //watcher
        watcher = new ZZTextWatcher(searchResultHandler, mSearchEditText);
        //设置搜索框
        mSearchEditText.addTextChangedListener(watcher);

        // On first creation totalData is still null because initData runs after initView. The
        // check keeps setData from copying a null list.
        if (totalData != null) {
            watcher.setData(totalData);
        }
    }

    private void initListView() {
        // Starts empty, so rows appear only once the handler receives a first result.
        adapter = new SortAdapter(this, new ArrayList<UserInfo>());
        mListView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加载view
        mFragmentLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.search_adbook_fragment, null);
        setContentView(mFragmentLayout);
        //用xutils inject Activity
        ViewUtils.inject(this);

        // Order matters: the injection above fills mSearchEditText and mListView, and initView
        // dereferences both.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addAdressBookChangeListeners in initData.
        adressBookManager.removeAdressBookChangeListeners(this);
        super.onDestroy();
    }


    public List<UserInfo> getTotalData() {
        return totalData;
    }

    /**
     * Swaps the list and, once the watcher exists, resets its pool. The visible results stay as
     * they are until the next edit, because setData posts no message.
     */
    public void setTotalData(List<UserInfo> totalData) {
        this.totalData = totalData;
        if(watcher!=null) {
            watcher.setData(this.totalData);
        }
    }

    //触摸搜索框时
    @OnTouch(R.id.fragment_search_edit_search)
    public boolean onTouch(View v, MotionEvent event) {
        // Each touch restores the full pool, so the next character searches every contact.
        // Returning false does not consume the touch, so the EditText still handles it.
        if (totalData != null) {
            watcher.setData(totalData);
        }

        return false;
    }

    @OnClick(R.id.fragment_search_tv_cancle)
    public void onClick(View v) {
        onBackPressed();
    }

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler uses
     * the main looper. Each result is handled after onTextChanged has returned.
     */
    private Handler searchResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //更新adapter里的结果
            String result = msg.getData().getString("result");
            // A null parse is turned into an empty list, which shows the no-result label.
            List<UserInfo> userInfos = GsonUtils.getListFromGson(result, new TypeToken<List<UserInfo>>() {
            }.getType());
            if (userInfos == null) {
                userInfos = new ArrayList<>();
            }
            adapter.updateListView(userInfos);
            mNoResultTextView.setVisibility(userInfos.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    @OnKey(R.id.fragment_search_edit_search)
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only an ACTION_DOWN of KEYCODE_DEL acts. It restores the full pool before the EditText
        // handles the key, and returning false lets the deletion go ahead.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DEL:
                        if (totalData != null) {
                            watcher.setData(totalData);
                        }
                        break;
                }
                break;
            case KeyEvent.ACTION_UP:
                break;
            case KeyEvent.ACTION_MULTIPLE:
                break;
        }
        return false;
    }

    private class ZZOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    }


    /**
     * Narrowing filter. Each added character matches only the entries that survived the last
     * change; for example, typing "a" and then "ab" searches the "a" matches, not the whole book.
     * A deletion or replacement searches the whole book again.
     */
    private class ZZTextWatcher implements TextWatcher {
        /**
         * The activity's list itself, and the pool a deletion or setData restores.
         */
        private List<UserInfo> totalDataInWatcher;
        /**
         * The pool the next added character searches. It is only ever reassigned, never edited in
         * place.
         */
        private List<UserInfo> tmpTotalDataInWatcher;
        /**
         * Match buffer that is reused and cleared at every change.
         */
        private List<UserInfo> tmpData;
        private Handler resultHandler;
        private EditText editText;

        private ZZTextWatcher(Handler resultHandler, EditText editText) {
            this.resultHandler = resultHandler;
            this.editText = editText;
            tmpTotalDataInWatcher = new ArrayList<>();
            tmpData = new ArrayList<>();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (totalDataInWatcher != null) {
                // Reads the whole text, not just the changed span. Only the query is lowercased,
                // so typing "Al" searches for "al" and misses a condition stored as "Alice".
                String text = editText.getText().toString().toLowerCase();
                tmpData.clear();
                // Removed or replaced characters can widen the matches again, so search the full pool.
                if (before > 0) {
                    tmpTotalDataInWatcher = new ArrayList<>(totalDataInWatcher);
                }
                //取出data里labels和text相同的数据存进tmpData里
                for (UserInfo searchConditionIntf : tmpTotalDataInWatcher) {
                    if (searchConditionIntf.getSearchCondition().contains(text)) {
                        tmpData.add(searchConditionIntf);
                    }
                }

                // With no match an empty result is posted, so the no-result view shows, and the
                // pool is left unnarrowed.
                //new bundle
                Message msg = new Message();
                Bundle bundle = new Bundle();
                // The matches go to the handler as a JSON string under "result".
                String result = GsonUtils.toJson(tmpData);
                bundle.putString("result", result);
                msg.setData(bundle);
                resultHandler.sendMessage(msg);
                // The pool is copied rather than pointed at tmpData, because tmpData is cleared at
                // the next change. Sharing it would make the loop walk the list it is filling.
                if (tmpData.size() != 0) {
                    //更新temp totaldata
                    tmpTotalDataInWatcher = new ArrayList<>(tmpData);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * 设置搜索数据
         */
        public ZZTextWatcher setData(List<UserInfo> data) {
            // data must not be null, because the copy below dereferences it. The caller's list is
            // kept by reference, and the pool gets a fresh copy.
            this.totalDataInWatcher = data;
            tmpTotalDataInWatcher = new ArrayList<>(totalDataInWatcher);
            return this;
        }
    }

    @Override
    public void updateAdressBook(List<UserInfo> userInfos) {
        // Receives the manager's new list. The pool resets, but the shown results refresh only on
        // the next edit.
        setTotalData(userInfos);
    }
}
