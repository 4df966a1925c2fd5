/*
 * Plays an offline chapter package for the book and chapter ids passed in the intent. initView
 * shows a loading dialog, and getData starts a worker thread. The worker reads the index from the
 * head of the package file and extracts each listed entry under
 * BookTown/Release/<bookId>/<chapterId> on external storage. It then parses the pages and the page
 * tree from that folder. When it finishes it posts what 0 to handler, whose setData on the main
 * thread scales the pager to the first page, orders the pages by the tree and binds fragments that
 * start each page's sound. MusicService gets intents on pause, resume, page change and destroy.
 */
package com.pelsalix.didiketang.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jg.zz.CourseCenter.model.ChapterEncrypt;
import com.jg.zz.CourseCenter.model.ChapterEncryptUtils;
import com.jg.zz.CourseLessonToolFactory.ChapterHelper;
import com.lidroid.xutils.DbUtils;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.adapter.BookPlayFragmentAdapter;
import com.pelsalix.didiketang.fragment.BookPlayFragment;
import com.pelsalix.didiketang.model.Chapter;
import com.pelsalix.didiketang.model.Index;
import com.pelsalix.didiketang.model.IndexFile;
import com.pelsalix.didiketang.model.MapPass;
import com.pelsalix.didiketang.model.SavePageInfo;
import com.pelsalix.didiketang.model.TreeSource;
import com.pelsalix.didiketang.parse.ParseUtils;
import com.pelsalix.didiketang.utils.FileUtils;
import com.pelsalix.didiketang.utils.MusicService;
import com.pelsalix.didiketang.utils.UIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class BookPlayActivity extends FragmentActivity {

	private ViewPager pager;
	
	/**
	 * Pages as parsed from the extracted folder, in parse order.
	 */
	private List<SavePageInfo> savePageInfos;
	
	/**
	 * The same pages reordered by treeChildren; this is the list the adapter and the page counter
	 * use.
	 */
	private List<SavePageInfo> sortSavePageInfos;
	
	private BookPlayFragmentAdapter mAdapter;
	
	/**
	 * Tree position (0, 1, 2, ...) mapped to a page id; it decides the page order in setData.
	 */
	private Map<Integer, String> treeChildren = null;
	
	private List<TreeSource> treeSources = null;
	
	private MapPass mapPass = null;

	private Handler handler;
	
	private TextView mCurrent;
	
	private String bookId;
	
	private String	chapterId;
	
	/**
	 * Folder the package is extracted into; set by the worker and later used as the base path for
	 * page sounds.
	 */
	private String basePath;
	
	private DbUtils dbUtils;
	
	private Chapter chapter;
	
	private ChapterEncrypt chapterEncrypt;
	
	private  String book_name;
	
	private  TextView book_play_title_bar_txt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Keeps the screen from turning off while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookplay);
		dbUtils = DbUtils.create(this);
		// The handler must exist before initView, because initView starts the worker that posts to
		// it.
		initHandler();
		initView();
	}

	private void initView() {
		UIUtils.showLoadingDialog(this, null, "努力加载中...", false);
		Intent intent = getIntent();
		chapterId = intent.getStringExtra("chapterId");
		bookId = intent.getStringExtra("bookId");
		book_name = intent.getStringExtra("bookName");
		chapter = new Chapter();
		chapter.setBookId(bookId);
		chapter.setChapterId(chapterId);
		// Built only from the ids and a fixed type; this Chapter is what ChapterHelper uses to
		// resolve the package path, both here and in onDestroy.
		chapter.setChapterType("jgc");
		pager  = (ViewPager)findViewById(R.id.pager);
		mCurrent = (TextView) findViewById(R.id.book_play_current_index);
		book_play_title_bar_txt=(TextView)findViewById(R.id.book_play_title_bar_txt);
		book_play_title_bar_txt.setText(book_name);
		getData();
	}

	private void initHandler() {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// setData runs before the dialog closes, so the loading dialog stays up while
					// the pager is bound.
					setData();
					UIUtils.closeLoadingDianlog();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};	
	}
	
	@SuppressLint("SdCardPath") 
	private void getData() {
		new Thread(new Runnable() {
				@Override
				public void run() {	try {
					File file = new File(ChapterHelper.getHelper().getCourseLessonTargetPath(chapter));
					// Only warns on a missing file; the FileInputStream below then throws
					// FileNotFoundException, an IOException, which the catch handles.
					if (!file.exists()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(BookPlayActivity.this, "文件不存在", Toast.LENGTH_LONG).show();
								UIUtils.closeLoadingDianlog();
							}
						});
					}
					ParseUtils parseUtils = new ParseUtils();
					FileInputStream fis = new FileInputStream(file);
					FileChannel fc = fis.getChannel();
					// The index comes from a single read of at most the first 65536 bytes, and the
					// whole 65536-byte array is decoded into the string handed to parseIndex.
					ByteBuffer bf = ByteBuffer.allocate(65536);
					fc.read(bf);
					String indexStr = new String(bf.array());	
					Index index = parseUtils.parseIndex(indexStr);
					int size = index.getFiles().size();
					// Example: bookId 5 and chapterId 7 give <external
					// storage>/BookTown/Release/5/7.
					basePath = Environment.getExternalStorageDirectory()+ "/BookTown/Release/"+bookId+"/"+chapterId;
					for (int i = 0; i < size; i++) {
						IndexFile node = index.getFiles().get(i);
						// Each entry name is checked before it is written; a name resolving
						// outside basePath aborts the whole extraction through the IOException
						// catch.
						if (!isInsideFolder(basePath, node.getName())) {
							throw new IOException("Invalid entry name: " + node.getName());
						}
						// Receives the shared channel, whose position has already advanced past
						// the bytes read into bf; entries are handled in index order.
						FileUtils.releaseFile(basePath, node.getName(),  node.getLength(), fc);
					}
					bf.clear();
					fc.close();
					fis.close();
					savePageInfos = parseUtils.parserContent(basePath);
					Map<String, Object> treeParent = parseUtils.parseTreeSource(basePath);
					// With no tree, treeSources, treeChildren and mapPass stay null and setData
					// skips building the pager.
					if (treeParent!=null) {
						 treeSources = (List<TreeSource>) treeParent.get("treeList");
						 treeChildren =  (Map<Integer, String>) treeParent.get("treeChildren");
						 Map<String,Integer> sortMap =  (Map<String, Integer>) treeParent.get("sortMap");
						 mapPass = new MapPass();
						 mapPass.setMap(sortMap);
					}
					// Posted only on success; any IOException instead just closes the loading
					// dialog.
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UIUtils.closeLoadingDianlog();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Resolves both paths canonically so ".." and symbolic links are folded in, then requires the
	 * target to start with the base plus a separator. With base /s/5/7, "img/a.png" gives
	 * /s/5/7/img/a.png and passes, while "../8/a" gives /s/5/8/a and fails. The separator also
	 * keeps a sibling such as /s/5/70 from matching. A null name, or one that resolves to the base
	 * itself, fails.
	 */
	private static boolean isInsideFolder(String base, String name) throws IOException {
		if (name == null) {
			return false;
		}
		String baseCanonical = new File(base).getCanonicalPath();
		String targetCanonical = new File(base, name).getCanonicalPath();
		return targetCanonical.startsWith(baseCanonical + File.separator);
	}

	/**
	 * 更新UI
	 */
	private void setData() {
		if (treeChildren!=null && treeChildren.size()>0) {
			// The first parsed page sets the size every page is scaled to.
			SavePageInfo savePageInfo = savePageInfos.get(0);
			DisplayMetrics dm = getResources().getDisplayMetrics(); 
			int screenWidth = dm.widthPixels;
			int screenHeight = dm.heightPixels;
			//页面尺寸
			double  width = (int) savePageInfo.getWidth();
			double heigth = (int) savePageInfo.getHeight();
			//缩放的比例
			double widthScale = screenWidth/width;
			double heightScale = screenHeight/heigth;
			//选较小的比例，进行图片缩放
			if (widthScale<heightScale) {
				MyApplication.getInstance().setBookScale(widthScale);
				pager.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, (int) (heigth*widthScale)));
			}else {
				MyApplication.getInstance().setBookScale(heightScale);
				pager.setLayoutParams(new LinearLayout.LayoutParams((int) (width*heightScale),screenHeight));
			}
			if (sortSavePageInfos==null) {
				sortSavePageInfos = new ArrayList<SavePageInfo>();
			}
			int size = treeChildren.size();
			System.out.println(size);
			// Looks up keys 0..size-1 in order and appends the first page whose id matches; ids
			// with no matching page are left out, so the pager may hold fewer pages than the tree.
			for (int i = 0; i < size; i++) {
				String id  = treeChildren.get(i);
				int length = savePageInfos.size();
				for (int j = 0; j < length; j++) {
					String saveId = savePageInfos.get(j).getPageId();
					if (id.equals(saveId)) {
						sortSavePageInfos.add(savePageInfos.get(j));
						break;
					}
				}
			}	
			if (mAdapter==null) {
				System.out.println("sortSavePageInfos: "+sortSavePageInfos.size());
				mAdapter = new BookPlayFragmentAdapter(getSupportFragmentManager(),this, sortSavePageInfos,mapPass,chapterId,bookId,treeSources);
			}
			mAdapter.setViewPager(pager);
			pager.setAdapter(mAdapter);
			// instantiateItem returns the fragment for page 0, so its menu and sound are started
			// directly; no page-change event fires for the first page.
			BookPlayFragment playFragment = (BookPlayFragment)mAdapter.instantiateItem(pager, 0);
			playFragment.setMenuData(treeSources);
			// Page sounds get the extracted folder with a trailing slash as their base.
			playFragment.startSound(basePath+"/");
			mCurrent.setText("1"+"/"+sortSavePageInfos.size());
		}	
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Positions are zero-based, so position 0 shows as "1/n".
				mCurrent.setText(position+1+"/"+sortSavePageInfos.size());
				// Stops MusicService before the newly selected page starts its sound.
				stopService(new Intent(BookPlayActivity.this, MusicService.class));
				//设置播放音乐
				BookPlayFragment 	playFragment = (BookPlayFragment)mAdapter.instantiateItem(pager, position);
				playFragment.startSound(basePath+"/");
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	

	public void BookPlayBackOnclick(View view)
	{
		finish(); 
	}
	
	public void setCurrentPageId(String id){
		// Maps a page id to its pager position through the adapter, so setData must already have
		// created mAdapter.
		pager.setCurrentItem(mAdapter.getIndexById(id));	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Sends status 0 to MusicService each time the activity pauses; onResume sends status 2.
		Intent intent = new Intent();
		intent.putExtra("status", 0);
		intent.setClass(this, MusicService.class);
		startService(intent);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		intent.setClass(this, MusicService.class);
		intent.putExtra("status", 2);
		startService(intent);
    	}
	
	@Override
	protected void onDestroy() {
		// Receives dbUtils, the chapter built in initView and the same package path that getData
		// read from.
		ChapterEncryptUtils.parseSaveSql(dbUtils, chapter, chapterEncrypt, ChapterHelper.getHelper().getCourseLessonTargetPath(chapter));
		UIUtils.closeLoadingDianlog();
		stopService(new Intent(this, MusicService.class));
		// Frees the application's shared bitmap memory cache when this screen is destroyed.
		MyApplication.getInstance().getBitmapUtils().clearMemoryCache();
		super.onDestroy();
	}
	
	public ViewPager getPager() {
		return pager;
	}

	public void setPager(ViewPager pager) {
		this.pager = pager;
	}
	
}
