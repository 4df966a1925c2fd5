/*
 * Builds one fragment per saved book page for a ViewPager, turning each page's item list into
 * Android views laid out on one RelativeLayout. getItem inflates the page layout and stores its
 * container in mContentRel. It then sorts the page's items by z-index and passes each to a show
 * method picked by its asset type. Those methods share mContentRel, bookScale, basePath and
 * decryPath as state. Where an image needs decrypting, the decry folder copy is shown if it
 * exists; otherwise a thumbnail is shown and a decrypt job is started. PageJump images and drag
 * topics use the pager, so setViewPager must supply it first.
 */
package com.pelsalix.didiketang.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.activity.SpaceImageDetailActivity;
import com.pelsalix.didiketang.fragment.BookPlayFragment;
import com.pelsalix.didiketang.model.AssetActionInfo;
import com.pelsalix.didiketang.model.Content;
import com.pelsalix.didiketang.model.ContentGridItem;
import com.pelsalix.didiketang.model.ContentGridItemImg;
import com.pelsalix.didiketang.model.MapPass;
import com.pelsalix.didiketang.model.SaveItemList;
import com.pelsalix.didiketang.model.SavePageInfo;
import com.pelsalix.didiketang.model.TopicInfo;
import com.pelsalix.didiketang.model.TopicOptionInfo;
import com.pelsalix.didiketang.model.TreeSource;
import com.pelsalix.didiketang.parse.ParseUtils;
import com.pelsalix.didiketang.utils.DecryUtils;
import com.pelsalix.didiketang.utils.DensityUtil;
import com.pelsalix.didiketang.widget.BookPlayLineView;
import com.pelsalix.didiketang.widget.TopicDragView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class BookPlayFragmentAdapter extends FragmentStatePagerAdapter {
	/**
	 * Activity used to build every view, to read colours and to start the image detail screen.
	 */
	private Activity ctx;
	/**
	 * Pages in paging order; a position given to getItem and getCount indexes this list.
	 */
	private List<SavePageInfo> sortSavePages;
	/**
	 * Maps an asset name to a page index; PageJump clicks look their target up here.
	 */
	private Map<String,Integer> sortMap;
	private LayoutInflater inflater;
	private ParseUtils utils;
	/**
	 * Container of the page that getItem is building right now; every show method adds its views
	 * to it, so they may only run inside getItem after it is set.
	 */
	private RelativeLayout mContentRel;
	/**
	 * Item list of the page last built by getItem; each call overwrites it.
	 */
	private List<SaveItemList> saveItemLists;
	private BitmapDisplayConfig options;
	/**
	 * Null until setViewPager is called; PageJump clicks read it when tapped, while TopicDragView
	 * receives it at construction inside getItem.
	 */
	private ViewPager pager;
	private BitmapUtils mBU;
	/**
	 * Folder holding the book's original files and thumbnails; decryPath is the same folder plus a
	 * decry subfolder for decrypted copies.
	 */
	private String basePath;
	private String decryPath;
	/**
	 * Factor from book units to screen pixels; every item's x, y, width and height are multiplied
	 * by it, while its own scaleX and scaleY are applied unchanged.
	 */
	private double bookScale = 0;
	private List<TreeSource> data;
	/**
	 * Option letters, indexed by option position in both topic methods; a topic with more options
	 * than entries would index past the end.
	 */
	String[] topic = new String[] {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","0","P","Q"};
	public BookPlayFragmentAdapter(FragmentManager fm,Activity ctx,List<SavePageInfo> sortSavePages,MapPass mapPass,String folderName, String bookFolderName,List<TreeSource> data) {
		super(fm);
		this.ctx = ctx;
		this.sortSavePages = sortSavePages;
		sortMap = mapPass.getMap();
		inflater = LayoutInflater.from(ctx);
		utils = new ParseUtils();
		mBU = MyApplication.getInstance().getBitmapUtils();
		options = new BitmapDisplayConfig();
		options.setShowOriginal(true);
    	// Both paths end with a slash, so asset paths are appended directly.
    	basePath = Environment.getExternalStorageDirectory() + "/BookTown/Release/" + bookFolderName + "/" + folderName + "/";
    	decryPath =  Environment.getExternalStorageDirectory() + "/BookTown/Release/" + bookFolderName + "/" + folderName +  "/decry/";
    	bookScale = MyApplication.getInstance().getBookScale();
    	this.data = data;
	}

	/**
	 * Must be called before any page with a TopicDrag item is built and before any PageJump image
	 * is tapped.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
	}
	
	/**
	 * Linear search by page id; returns 0 when no page matches, which is the same result as a
	 * match on the first page.
	 */
	public int getIndexById(String id) {
		int index = 0;
		for (int i = 0; i < sortSavePages.size(); i++) {
			if (sortSavePages.get(i).getPageId().equals(id)) {
				index = i;
				break;
			}
		}
		return index;
	}

	@Override
	public Fragment getItem(int position) {
		// Each call inflates a fresh layout, so a page's views are rebuilt whenever the adapter
		// asks for its fragment again.
		View view = inflater.inflate(R.layout.fragment_book_playshow, null);
		// Assigned before the items are processed because every show method adds to this field.
		mContentRel = (RelativeLayout) view.findViewById(R.id.content_lin);
		SavePageInfo savePageInfo = sortSavePages.get(position);
		if (savePageInfo != null) {
			String backValue = savePageInfo.getBackground();
			// Empty or null background leaves the layout's own background; a non-empty value must
			// be a colour Color.parseColor accepts, or it throws.
			if (!TextUtils.isEmpty(backValue)) {
				mContentRel.setBackgroundColor(Color.parseColor(backValue));
			}
			saveItemLists =  savePageInfo.getSaveItemList();
			if (saveItemLists != null && saveItemLists.size() > 0) {
			   // Sorts the page's list in place in ascending z-index order, so higher items are
			   // added later and drawn over earlier ones; e.g. z-indexes 3 and 1 give 3 - 1 = 2 >
			   // 0, so the item with 1 comes first.
			   Collections.sort(saveItemLists, new Comparator<SaveItemList>() {
				  @Override
				  public int compare(SaveItemList lhs, SaveItemList rhs) {
					return lhs.getzIndex() - rhs.getzIndex();
				  }
				  
			   });	
			}
			if (saveItemLists != null && saveItemLists.size() > 0) {
				int size = saveItemLists.size();
				// Items with a type not listed here are skipped without any view.
				for (int i = 0; i < size; i++) {
					SaveItemList saveItem = saveItemLists.get(i);
					String type = saveItem.getAssetType();
					if ("Image".equals(type)) {
						showImageView(saveItem);
					} else if ("Text".equals(type)) {
						showTextView(saveItem);
					} else if ("Line".equals(type)) {
						showLine(saveItem);
					} else if ("Topic".equals(type)) {
						showTopic(saveItem);
					} else if ("TopicDrag".equals(type)) {
						showTopicDrag(saveItem);
					} else if ("TextGrid".equals(type)) {
						showTextGrid(saveItem);
					} else if ("TPageGroup".equals(type)) {
						showPageImageView(saveItem);
					}
				}
				
			}
		}
		// The fragment is created even when savePageInfo is null; the bundle then carries a null
		// page.
		BookPlayFragment bookFragment = new BookPlayFragment(view);
		bookFragment.setBasePath(basePath);
		Bundle bundle = new Bundle();
		bundle.putSerializable("savePageInfo", savePageInfo);
		bookFragment.setMenuData(data);
		bookFragment.setArguments(bundle);
		return bookFragment;
	}

	/**
	 * Shows a carousel of images: the image, a left and a right button centred vertically 10dp
	 * inside its edges, and a row of 10dp dots near its bottom, one per image.
	 */
	private void showPageImageView(SaveItemList saveItem) {
		ImageView img = new ImageView(ctx);
		int width = (int) (saveItem.getWidth() * bookScale);
		int height = (int) (saveItem.getHeight() * bookScale);
		float x = (float) (saveItem.getX() * bookScale);
		float y = (float) (saveItem.getY() * bookScale);
		mContentRel.addView(img, width, height);
		img.setX(x);
		img.setY(y);
		img.setScaleX((float)saveItem.getScaleX());
		img.setScaleY((float)saveItem.getScaleY());
		System.out.println("原位置计算：" + x + " " + y + " " + width + " " + height + " " + bookScale);
		int bheight = DensityUtil.dip2px(ctx, 46);
		int bwidth = DensityUtil.dip2px(ctx, 24);
		int bpadding = DensityUtil.dip2px(ctx, 10);
		float btn_one_x = x + bpadding;
		// Integer division; e.g. height 600 and a 46dp button of 138 px give (600 - 138) / 2 = 231
		// px below the image top.
		float btn_one_y = y + (height - bheight) / 2;
		float btn_two_x = x + width - bwidth - bpadding;
		float btn_two_y = btn_one_y;
		float llpage_item_width = DensityUtil.dip2px(ctx, 10);
		int size = saveItem.getContent().getAssResList().size();
		float llpage_width = llpage_item_width * size;
		float llpage_height = llpage_item_width;
		// width / 2 is integer division; with width 600 and 4 dots of 30 px the row starts at x +
		// 300 - 60, centred under the image.
		float llpage_x = x + width / 2 - llpage_width / 2;
		// height / 7 is integer division, so the dots sit at about six sevenths of the height;
		// e.g. 600 / 7 = 85, times 6 = 510.
		float llpage_y = y + height / 7 * 6;
		System.out.println(btn_one_x + " " + btn_one_y + " " + btn_two_x + " " + btn_two_y);
		Button btn_one = new Button(ctx);
		btn_one.setBackgroundResource(R.drawable.page_left);
		Button btn_two = new Button(ctx);
		btn_two.setBackgroundResource(R.drawable.page_right);
		LinearLayout llPage = new LinearLayout(ctx);
		// Added before the buttons, so the buttons draw over the dot row if they overlap.
		mContentRel.addView(llPage, (int)llpage_width, (int)llpage_height);
		llPage.setX(llpage_x);
		llPage.setY(llpage_y);
		List<ImageView> imageList = new ArrayList<>();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int)llpage_item_width, (int)llpage_item_width);
		int pading = DensityUtil.dip2px(ctx, 1);
		// Dots are kept in imageList in image order, so PageImageViewAdapter can highlight dot i
		// for image i.
		for (int i = 0; i < size; i++) {
			ImageView iv = new ImageView(ctx);
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.bg_carousel);
			iv.setPadding(pading, pading, pading, pading);
			imageList.add(iv);
			llPage.addView(iv);
		}
		mContentRel.addView(btn_one, bwidth, bheight);
		mContentRel.addView(btn_two, bwidth, bheight);
		btn_one.setX(btn_one_x);
		btn_one.setY(btn_one_y);
		btn_two.setX(btn_two_x);
		btn_two.setY(btn_two_y);
		// The adapter wires both buttons and shows the first image at once; the image's tag keeps
		// a reference to it.
		PageImageViewAdapter pageAdapter = new PageImageViewAdapter(img, saveItem, btn_one, btn_two,imageList); 
		pageAdapter.updateCurrentView();
		img.setTag(pageAdapter);
	}

	private void showImageView(SaveItemList saveItem) {
		ImageView img = new ImageView(ctx);
		mContentRel.addView(img, (int)(saveItem.getWidth() * bookScale), (int)(saveItem.getHeight() * bookScale));
		img.setX((float)(saveItem.getX() * bookScale));
		img.setY((float)(saveItem.getY() * bookScale));
		img.setScaleX((float)saveItem.getScaleX());
		img.setScaleY((float)saveItem.getScaleY());
		String path = null;
		// For encrypted items, the decrypted copy is used if it exists; otherwise the thumbnail is
		// shown and decryption is started with no callback, so this method does not itself swap
		// the thumbnail for the decrypted file.
		if (saveItem.isDescPt()) {
			File file = new File(decryPath + saveItem.getAssetPath());
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaeeeeeeeeeeeeeeee");
			try {
				if (file.exists()) {
					path  = file.getAbsolutePath();
					mBU.display(img, path, options);
				} else {
					path = basePath + saveItem.getThumbnails();
					mBU.display(img, path, options);
					DecryUtils.getInstance().exec(basePath, saveItem.getAssetPath(), null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		} else {
			System.out.println("00000000000000000000000000e");
			path = basePath + saveItem.getAssetPath();
			System.out.println(path);
			mBU.display(img, path, options);
		}	
		// Adds a 30dp zoom icon inside the image's bottom-right corner; e.g. x 150, width 600 and
		// a 90 px icon give an icon x of 150 + 600 - 90 = 660.
		if (saveItem.isShowDiv()) {
			ImageView imgBig = new ImageView(ctx);
			int w = DensityUtil.dip2px(ctx, 30);
			mContentRel.addView(imgBig,w,w);
			imgBig.setX((float)(saveItem.getX() * bookScale) + ((int)(saveItem.getWidth() * bookScale) - w));
			imgBig.setY((float)(saveItem.getY() * bookScale) + ((int)(saveItem.getHeight() * bookScale) - w));
			imgBig.setBackgroundResource(R.drawable.play_big);
			// Copied into a final local so the click listener can read the path that was actually
			// displayed, thumbnail or decrypted file.
			final String p = path;
			img.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BookPlayFragmentAdapter.this.ctx,SpaceImageDetailActivity.class);
					int[] location = new int[2];
					// The view's on-screen position and size go to the detail screen;
					// overridePendingTransition(0, 0) then turns off the default activity
					// animation.
					v.getLocationOnScreen(location);
					intent.putExtra("path", p);
					intent.putExtra("locationX", location[0]);
					intent.putExtra("locationY", location[1]);

					intent.putExtra("width", v.getWidth());
					intent.putExtra("height", v.getHeight());
					BookPlayFragmentAdapter.this.ctx.startActivity(intent);
					BookPlayFragmentAdapter.this.ctx.overridePendingTransition(0, 0);
			    }
			});
		}
		img.setFocusable(true);
		final AssetActionInfo actionInfo = saveItem.getAssetActionInfo();
		if (actionInfo != null) {
			if ("PageJump".equals(actionInfo.getAssetAction())) {
			   // A view keeps one click listener, so on an image that also shows the zoom icon
			   // this PageJump handler replaces the detail-screen one.
			   img.setOnClickListener(new android.view.View.OnClickListener() {
				  @Override
				  public void onClick(View v) {	
					 if ("PageJump".equals(actionInfo.getAssetAction())) {
						// The asset name must be a key in sortMap; the unboxed index is passed to
						// setCurrentItem with smooth scrolling off.
						pager.setCurrentItem(sortMap.get(actionInfo.getAssetName()),false);
					 }
				  }
			   });
			}
		}
	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void showTextView(SaveItemList saveItem) {
		int w = (int)(saveItem.getWidth() * bookScale);
		int h = (int)(saveItem.getHeight() * bookScale);;
		RelativeLayout rel = new RelativeLayout(ctx);
		mContentRel.addView(rel, w, h);
		rel.setX((float)(saveItem.getX() * bookScale));
		rel.setY((float)(saveItem.getY() * bookScale));
		rel.setBackgroundColor(Color.parseColor(saveItem.getBackground()));
		TextView lin = new TextView(ctx);
		rel.addView(lin,(int)(saveItem.getWidth() * bookScale),(int)(saveItem.getHeight() * bookScale));
		WebView webView = new WebView(ctx.getApplicationContext());
		// setInitialScale takes a percentage, so a bookScale of 1.5 renders the HTML at 150%.
		webView.setInitialScale((int)(100 * bookScale));
		WebSettings settings = webView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Short text must not scroll: the touch listener consumes move events so the WebView never
		// sees a drag, while taps still pass through. Long text keeps scrolling with a 2 px
		// scrollbar.
		if (!saveItem.isLongText()) {
			webView.setVerticalScrollBarEnabled(false);
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return event.getAction() == MotionEvent.ACTION_MOVE;
				}
			});
		} else {
			webView.setScrollBarSize(2);
		}
		webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		webView.setHorizontalScrollBarEnabled(false);
		// Alpha 00 makes the WebView fully transparent, so the container's background colour shows
		// through.
		webView.setBackgroundColor(Color.parseColor("#00FFFFFF")); 
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		rel.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT); 
		String content = saveItem.getContent().getText();
		// Unescapes the stored HTML and removes the background-color and opacity property names.
		// &amp; is replaced last, so double-escaped text like &amp;lt; becomes &lt; and still
		// shows as a literal < instead of turning into markup.
		content = content.replace("&lt;", "<").replace("&gt;",">").replace("background-color:", "").replace("opacity:", "").replace("&amp;", "&");
		webView.loadDataWithBaseURL(null, content, "text/html","UTF-8", null);
	}

	private void showTopic(SaveItemList saveItem) {
		// The parser's result may be null; the laid-out view is still added, showing no question.
		final TopicInfo topicInfo = utils.parserTopicStr(saveItem.getContent().getText());
		View view = inflater.inflate(R.layout.view_bookplay_topic, null);
		// The height is the scaled item height plus 500 px, giving room for options and the
		// confirm button.
		view.setLayoutParams(new RelativeLayout.LayoutParams(((int)(saveItem.getWidth() * bookScale)), ((int)(saveItem.getHeight() * bookScale)) + 500));
		mContentRel.addView(view);
		view.setBackgroundColor(Color.parseColor(saveItem.getBackground()));
		view.setX((float)(saveItem.getX() * bookScale));
		view.setY((float)(saveItem.getY() * bookScale));
		view.setScaleX((float)saveItem.getScaleX());
		view.setScaleY((float)saveItem.getScaleY());
		if (topicInfo != null) {
			TextView questionT = (TextView) view.findViewById(R.id.topic_question_txt);
			questionT.setText(topicInfo.getTitle());
			questionT.setTextColor(ctx.getResources().getColor(R.color.black));
			List<TopicOptionInfo> infos = topicInfo.getTopics();
			if (infos != null && infos.size() > 0) {
				// Any topic type other than Single, including a missing one, is shown as multiple
				// choice.
				if ("Single".equals(topicInfo.getTopicType())) {
					showSingleTopic(infos, view);
				} else {
					showMultipleTopic(infos, view);
				}
			}
		}
	}
	
	private void showSingleTopic(final List<TopicOptionInfo> infos,final View view) {
		LinearLayout linTopic = (LinearLayout) view.findViewById(R.id.topic_content_lin);
		Button confirm = (Button) view.findViewById(R.id.topic_confirm);
		// A one-element array holds the checked id so the anonymous listeners can write to it. It
		// starts at -1.
		final int[] singleValues = new int[] {-1};
		RadioGroup group = new RadioGroup(ctx);
		linTopic.addView(group,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		int size = infos.size();
		for (int i = 0; i < size; i++) {
			final TopicOptionInfo singleinfo =  infos.get(i);
			RadioButton	radioButton = (RadioButton) inflater.inflate(R.layout.view_bookplay_top_radiobutton, null);
			radioButton.setText(" "+topic[i]+", "+singleinfo.getTitle());
			radioButton.setTextColor(ctx.getResources().getColor(R.color.black));
			// Each radio id equals its option index, so the checkedId stored by the listener can
			// be compared directly with list positions.
			radioButton.setId(i);
			group.addView(radioButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				singleValues[0] = checkedId;
			}
		});
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// -1 means nothing has been chosen yet, which shows the select prompt.
				if (singleValues[0] >= 0) {
					boolean question = false;
					int size = infos.size();
					for (int i = 0; i < size; i++) {
						// Correct only if the chosen option is marked "True"; e.g. flags [False,
						// True, False] with option 1 chosen is correct, option 2 is not.
						if ("True".equals(infos.get(i).getRight()) && singleValues[0] == i) {
							question = true;
							break;
						}
					}
					if (question) {
						Toast.makeText(ctx, "回答正确", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ctx, "回答错误", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(ctx, "请选择", Toast.LENGTH_SHORT).show();
				}				
			}
		});
	}

	private void showMultipleTopic(List<TopicOptionInfo> infos,View view) {
		LinearLayout linTopic = (LinearLayout) view.findViewById(R.id.topic_content_lin);
		Button confirm = (Button) view.findViewById(R.id.topic_confirm);
		int size = infos.size();
		// One flag per option, true while its checkbox is checked; all start unchecked.
		final boolean[] solution = new boolean[size];
		for (int i = 0; i < size; i++) {
			final TopicOptionInfo info = infos.get(i);
			// The option's own position is stored on it as a string and parsed back in the
			// listener to find its flag.
			info.setIndex(String.valueOf(i));
			CheckBox checkutton = (CheckBox) inflater.inflate(R.layout.view_bookplay_top_checkbox, null);
			linTopic.addView(checkutton, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			checkutton.setText(" "+topic[i] + ", "+ info.getTitle());
			checkutton.setTextColor(ctx.getResources().getColor(R.color.black));
			checkutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						solution[Integer.valueOf(info.getIndex())] = true;
					} else {
						solution[Integer.valueOf(info.getIndex())] = false;
					}
				}
			});
		}
		confirm.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infos != null && infos.size() > 0) {
					int size = infos.size();
					boolean question = true;
					for (int i = 0; i < size; i++) {
						TopicOptionInfo info = infos.get(i);
						// Correct only when the checked set equals the set marked "True": a
						// checked "False" or an unchecked "True" fails. E.g. flags [True, False,
						// True] need boxes 0 and 2 checked and box 1 clear. A value other than
						// "True" or "False" never fails either way.
						if ((solution[i] && info.getRight().equals("False")) || (!solution[i] && info.getRight().equals("True"))) {
							question = false;
							break;
						}
					}
					if (question) {
						Toast.makeText(ctx, "回答正确", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ctx, "回答错误", Toast.LENGTH_SHORT).show();
					}
				}				
			}
		});
	}

	private void showLine(SaveItemList saveItem) {
		BookPlayLineView view = new BookPlayLineView(ctx, saveItem);
		mContentRel.addView(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		// Added at wrap-content size; the line view places itself from the item it is given.
		view.setFocusable(false);
	}

	private void showTopicDrag(SaveItemList saveItem) {
		// Gets the pager at construction, so setViewPager must already have been called.
		TopicDragView rel_content = new TopicDragView(ctx, saveItem, pager);	
		rel_content.setBackgroundColor(Color.parseColor("#00000000"));
		rel_content.setX((float)(saveItem.getX() * bookScale));
		rel_content.setY((float)(saveItem.getY() * bookScale));
		rel_content.setLayoutParams(new RelativeLayout.LayoutParams((int)(saveItem.getWidth() * bookScale), (int)(saveItem.getHeight() * bookScale)));
		mContentRel.addView(rel_content);
	}
	
	/**
	 * Shows a grid of text and image cells whose black table background shows through the cell
	 * margins as borders.
	 */
	private void showTextGrid(SaveItemList saveItem) {
		final Content content = saveItem.getContent();
		List<ContentGridItem> contentGridItems = content.getContentGridItems();
		if (contentGridItems != null && contentGridItems.size() > 0) {
			// Column and row counts are parsed from strings; the loops below read row times col
			// items, so the list must have at least that many.
			final int col = Integer.valueOf(content.getColumnCount());
			final int row = Integer.valueOf(content.getRowCount());
			Collections.sort(contentGridItems, new Comparator<ContentGridItem>() { 
				@Override
				public int compare(ContentGridItem lhs, ContentGridItem rhs) {
					// Sorts row-major by row * col + column; e.g. with 3 columns, the item at row
					// 1, column 2 gets key 5 and comes after the one at row 1, column 1 with key
					// 4.
					return lhs.getRow() * col + lhs.getColumn() - (rhs.getRow() * col + rhs.getColumn());
				}
			});
			int width = (int)(saveItem.getWidth() * bookScale);
			int height = (int)(saveItem.getHeight() * bookScale);
			int borderWidth = Integer.valueOf(content.getBorderWidth());
			// Space for col + 1 vertical borders; the rest is split evenly between cells.
			int perCol = (col + 1) * borderWidth;
			int perRow = (row + 1) * borderWidth;
			// Integer division can drop a few pixels; e.g. width 600, 3 columns and border 2 give
			// perCol 8, cells (600 - 8) / 3 = 197 and a table width of 197 * 3 + 8 = 599.
			int perColWidth = (width - perCol) / col;
			int perRowHeight = (height - perRow) / row;
			TableLayout tableLayout = new TableLayout(ctx);
			mContentRel.addView(tableLayout, perColWidth * col + perCol, perRowHeight * row + perRow);
			// Position is rounded to whole pixels so the thin border lines land on pixel edges.
			tableLayout.setX((float)Math.rint(saveItem.getX() * bookScale));
			tableLayout.setY((float)Math.rint(saveItem.getY() * bookScale));
			tableLayout.setScaleX((float)saveItem.getScaleX());
			tableLayout.setScaleY((float)saveItem.getScaleY());
			tableLayout.setBackgroundColor(ctx.getResources().getColor(R.color.black));
			TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
					perColWidth * col, perRowHeight);
			// Rows get top, left and right margins but no bottom one; the extra border height in
			// the table size leaves the last black strip below the final row.
			tableRowParams.setMargins(borderWidth, borderWidth, borderWidth, 0);
			TableRow.LayoutParams nomalParams = new TableRow.LayoutParams(
					perColWidth, perRowHeight);
			nomalParams.setMargins(0, 0, 0, 0);
			TableRow.LayoutParams colorParams = new TableRow.LayoutParams(
					perColWidth, perRowHeight);
			// Cells after the first in a row get a left margin of one border width, which draws
			// the vertical lines between cells.
			colorParams.setMargins(borderWidth, 0, 0, 0);
			int index = 0;
			for (int i = 0; i < row; i++) {
				TableRow tableRow = new TableRow(ctx);
				tableLayout.addView(tableRow,tableRowParams);
				tableRow.setBackgroundColor(ctx.getResources().getColor(R.color.black));
				tableRow.setGravity(Gravity.CENTER);
				for (int j = 0; j < col; j++) {
					// index walks the sorted list once across all rows, matching the row-major
					// order set by the sort.
					ContentGridItem contentGridItem = contentGridItems.get(index);
					final ContentGridItemImg img = contentGridItem.getContentGridItemImg();
					if (img != null) {
						final ImageView imgView = new ImageView(ctx);
						if (j != 0) {
							tableRow.addView(imgView, colorParams);
						} else {
							tableRow.addView(imgView, nomalParams);
						}
						imgView.setBackgroundColor(Color.parseColor(saveItem.getBackground()));
						File file = new File(basePath + "decry/" + img.getAssetPath());
						try {
							if (file.exists()) {
								String path = "file://" + file.getAbsolutePath();
								mBU.display(imgView, path, options);
							} else {
								String path = "file://" + basePath + img.getThumbnails();
								mBU.display(imgView, path, options);
								// Unlike showImageView, a callback is passed; when it reports
								// true, the decrypted file is loaded into the cell on the UI
								// thread.
								DecryUtils.getInstance().exec(basePath, img.getAssetPath(), new DecryUtils.Decry() {
									@Override
									public void ReturnProgress(boolean progress) {
										if (progress) {
											// The callback may run off the main thread, and views
											// may only be changed on it, so the display call is
											// posted to the UI thread.
											ctx.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													String path = "file://" + basePath + "decry/"  + img.getAssetPath();
													mBU.display(imgView, path, options);
												}
											});
										}
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						imgView.setImageResource(R.drawable.bg_avatar);
					} else {
						TextView tv = new TextView(ctx);
						if (j != 0) {
							tableRow.addView(tv, colorParams);
						} else {
							tableRow.addView(tv, nomalParams);
						}
						tv.setBackgroundColor(Color.parseColor(saveItem.getBackground()));
						tv.setTextColor(ctx.getResources().getColor(R.color.black));
						tv.setGravity(Gravity.CENTER);
						tv.setText(contentGridItem.getContent());
					}
					index++;
				}
			}
		}
	}

	@Override
	public int getCount() {
		return sortSavePages.size();
	}
	
	/**
	 * Holds the carousel state of one TPageGroup item: the current image index, the image count
	 * and the views it updates.
	 */
	class PageImageViewAdapter {
		private int index = 0;
		private ImageView view;
		private List<ImageView> imageList;
		private SaveItemList saveItem;
		private int max;
		private Button btnOne;
		private Button btnTwo;
		
		public PageImageViewAdapter(ImageView view, SaveItemList saveItem, Button btnOne, Button btnTwo,List<ImageView> imageList) {
			this.view = view;
			this.imageList = imageList;
			this.saveItem = saveItem;
			// Number of images; it is also the number of dots built for this carousel.
			this.max = this.saveItem.getContent().getAssResList().size();
			this.btnOne = btnOne;
			this.btnTwo = btnTwo;
			initView();
		}
		
		private void initView() {
			btnOne.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves back one image, doing nothing at the first image.
					if (index > 0) {
						--index;
						updateCurrentView();
					}
				}
			});
			btnTwo.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Moves forward one image, doing nothing at the last image.
					if (index < max - 1) {
						++index;
						updateCurrentView();
					}
				}
			});
		}

		/**
		 * Shows the image at index and refreshes both buttons and the dots; called once at
		 * creation and after each button step.
		 */
		public void updateCurrentView() {
			String path;
			String cPath = getCurrentPath();
			// Same rule as showImageView, but the file name comes from the current image while the
			// fallback thumbnail is the item's single thumbnail for every image.
			if (saveItem.isDescPt()) {
				File file = new File(decryPath + cPath);
				try {
					if (file.exists()) {
						path  = file.getAbsolutePath();
						mBU.display(view, path, options);
					} else {
						path = basePath + saveItem.getThumbnails();
						mBU.display(view, path, options);
						DecryUtils.getInstance().exec(basePath, cPath, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			} else {
				path = basePath + cPath;
				System.out.println(path);
				mBU.display(view, path, options);
			}
			view.setFocusable(true);
			boolean oneVisible = true;
			boolean twoVisible = true;
			// Each button is disabled at its end; with one image, index 0 is both first and last,
			// so both are disabled.
			if (index == max - 1) {
				twoVisible = false;
			}
			if (index == 0) {
				oneVisible = false;
			}
			btnOne.setEnabled(oneVisible);
			btnTwo.setEnabled(twoVisible);
			// Only the current image's dot gets the highlighted drawable; the others are reset, so
			// the previous highlight is cleared.
			for (int i = 0; i < max; i++) {
				if (index == i) {
					imageList.get(i).setImageResource(R.drawable.bg_carousel_02);
				} else {
					imageList.get(i).setImageResource(R.drawable.bg_carousel);
				}
			}
		}
		
		// keeps only the file name after the last backslash of the stored path
		private String getCurrentPath() {
			String path = saveItem.getContent().getAssResList().get(index).getAssetPath();
			// With no backslash, lastIndexOf gives -1, so substring(0) keeps the whole path; e.g.
			// "res\\a.png" gives "a.png" and "a.png" stays "a.png".
			path = path.substring(path.lastIndexOf("\\") + 1);
			System.out.println("获取的地址是：" + path);
			return path;
		}
	}
}
