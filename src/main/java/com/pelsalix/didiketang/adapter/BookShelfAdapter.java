/*
 * Shows the books on a shelf as list rows and reuses rows through a ViewHolder kept in each row's
 * tag. For each book, getView sets the text fields and looks up in the local database the Chapter
 * rows whose bookId equals the book's product id to show a file size. It then loads the cover
 * through ImageLoader's global instance and turns the score string into five star backgrounds. The
 * list is fixed at construction, because no setter exists. The one-argument constructor leaves it
 * null, so that adapter reports no rows.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.model.Chapter;

import java.util.List;

public class BookShelfAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Book> books;
	private BitmapUtils mBU;
	private BitmapDisplayConfig mOptions;
	/**
	 * Fetched again from MyApplication on every getView call rather than once in a constructor.
	 */
	private DbUtils dbUtils;
	private Context ctx;

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks for a position. getItem has no
		// null check of its own and relies on this.
		return books == null ? 0 : books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Leaves books, mBU, mOptions and ctx unset; getCount then reports no rows.
	 */
	public BookShelfAdapter(Context context) {
		super();
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only this constructor stores the context and the bitmap objects from MyApplication.
	 */
	public BookShelfAdapter(Context context, List<Book> books) {
		super();
		this.ctx = context;
		mInflater = LayoutInflater.from(context);
		this.books = books;
		mBU = MyApplication.getInstance().getBitmapUtils();
		mOptions = MyApplication.getInstance().getBitmapOptions();
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int mPosition, View mConvertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		if (mConvertView == null) {

			mConvertView = mInflater.inflate(R.layout.item_shelf, null);
			mHolder = new ViewHolder();
			mHolder.mHoleRel = (RelativeLayout) mConvertView
					.findViewById(R.id.item_shelf_hole_rel);

			mHolder.Header = (ImageView) mConvertView
					.findViewById(R.id.item_shelf_avatar);
			mHolder.title = (TextView) mConvertView
					.findViewById(R.id.item_shelf_title);
			mHolder.author = (TextView) mConvertView
					.findViewById(R.id.item_shelf_author);
			mHolder.Delete = (Button) mConvertView
					.findViewById(R.id.item_shelf_delete);
			mHolder.mBookNum = (TextView) mConvertView
					.findViewById(R.id.item_popular_count);
			mHolder.mBookStar1 = (ImageView) mConvertView
					.findViewById(R.id.item_popular_book_imageView1);
			mHolder.mBookStar2 = (ImageView) mConvertView
					.findViewById(R.id.item_popular_book_imageView2);
			mHolder.mBookStar3 = (ImageView) mConvertView
					.findViewById(R.id.item_popular_book_imageView3);
			mHolder.mBookStar4 = (ImageView) mConvertView
					.findViewById(R.id.item_popular_book_imageView4);
			mHolder.mBookStar5 = (ImageView) mConvertView
					.findViewById(R.id.item_popular_book_imageView5);
			mHolder.mScore = (TextView) mConvertView
					.findViewById(R.id.item_popular_share_count);
			mHolder.mBookStatus = (TextView) mConvertView
					.findViewById(R.id.book_status);
			mHolder.bookSize = (TextView) mConvertView
					.findViewById(R.id.filesize);

			mConvertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) mConvertView.getTag();
		}
		// This guards a null or empty list inside getView; getCount treats a null list as
		// empty.
		if (books != null && books.size() > 0) {
			Book book = books.get(mPosition);
			// When the list holds a null entry, nothing is written, and a recycled row keeps the
			// previous book's texts, stars and cover.
			if (book != null) {
				mHolder.title.setText(book.getProductName());
				mHolder.author.setText(book.getAuthor());
				mHolder.mBookNum.setText(book.getClickCount());
				mHolder.mScore.setText(book.getReviewCount());
				dbUtils = MyApplication.getInstance().getDbUtils();
				try {
					// The query runs synchronously on the thread that calls getView, once for
					// every row bound, including rebinds while scrolling.
					List<Chapter> chapters = dbUtils.findAll(Selector
							.from(Chapter.class).where(WhereBuilder.b("bookId", "=",
									book.getProductId())));
					if (chapters != null) {
						// Each chapter overwrites the same TextView, so the last chapter returned
						// decides the text. For example, chapters with sizes "1.2M" and then
						// "3.4M" leave "3.4M". With no chapters the label keeps whatever it showed
						// before.
						for (Chapter chaptersize : chapters) {
							mHolder.bookSize.setText(chaptersize.getFileSize());
						}
					}
				} catch (DbException e) {
					// A DbException is printed and binding goes on, so the cover and stars are
					// still set.
					e.printStackTrace();
				}
				String url = book.getPictureUrl();
				if (!TextUtils.isEmpty(url)) {

					// Uses the loader's global instance with no DisplayImageOptions argument,
					// unlike the search adapter, which passes options from ImageLoderUtil. Empty
					// URLs leave the current image in place.
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(book.getPictureUrl(),
							mHolder.Header);
				}
				String score = book.getScore();
				// Strings "0" to "5" set that many leading stars to bg_star_01 and the rest to
				// bg_star_02. Any other string leaves the recycled stars unchanged, and a null
				// score throws when equals is called.
				if (score.equals("1")) {
					mHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				} else if (score.equals("2")) {
					mHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				} else if (score.equals("3")) {
					mHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				} else if (score.equals("4")) {
					mHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				} else if (score.equals("5")) {
					mHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_01);
					mHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_01);
				} else if (score.equals("0")) {
					mHolder.mBookStar1
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar2
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar3
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar4
							.setBackgroundResource(R.drawable.bg_star_02);
					mHolder.mBookStar5
							.setBackgroundResource(R.drawable.bg_star_02);
				}
			}
		}
		return mConvertView;
	}

	/**
	 * Holds the child views looked up once when a row is inflated. getView reads them back through
	 * the row's tag.
	 */
	public class ViewHolder {
		ImageView Header;
		TextView title;
		TextView bookSize;
		TextView author;
		Button Delete;
		TextView mBookNum;
		RelativeLayout mHoleRel;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
		TextView mScore;
		TextView mBookStatus;
	}

}
