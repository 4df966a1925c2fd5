/*
 * Shows a list of Book objects as rows of a search result list, one row per book, and reuses
 * inflated rows through a ViewHolder kept in each row's tag. getView fills the text views from the
 * book, loads the cover through the image loader that MyApplication holds, using options from
 * ImageLoderUtil, and turns the score string into five star backgrounds. Only the first row shows
 * a total count, and that count comes from size, which the caller sets through setSize apart from
 * the list. The list must be set, by the two-argument constructor or by setBooks, before getCount
 * or getView runs.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.activity.MyApplication;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.utils.ImageLoderUtil;

import java.util.List;

public class BookSearchResultAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Book> books;
	private ImageLoader mLoad;
	/**
	 * Shown only in the first row's total label and never derived from books.size(), so it can
	 * differ from the number of rows. It stays 0 until setSize is called.
	 */
	private int size = 0;
	private DisplayImageOptions mOption;

	/**
	 * Sets the image loader and options that getView uses for covers. The
	 * list is not set here, so setBooks must be called before the adapter is counted.
	 */
	public BookSearchResultAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loader is taken from the application object rather than created here, and mOption is
		// passed with every displayImage call in getView.
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
	}

	/**
	 * Sets the list, the inflater, the image loader and options. The context is not
	 * stored.
	 */
	public BookSearchResultAdapter(Context context, List<Book> books) {
		this.books = books;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoad = MyApplication.getInstance().getImageLoader();
		mOption = ImageLoderUtil.getImageOptions();
	}

	public List<Book> getBooks() {
		return books;
	}

	public void setBooks(List<Book> books) {
		this.books = books;
	}

	@Override
	public int getCount() {
		return books.size();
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
	 * Only stores the value. Row 0 shows the new count the next time it is bound, for example
	 * after notifyDataSetChanged.
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Holds the row's child views so that findViewById runs once per inflated row and not on every
	 * bind.
	 */
	class ViewHolder {

		TextView mBookName;// 书名
		TextView mBookAuthor;// 作者
		TextView mBookNum;// 浏览次数
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
		ImageView mBookPic;// 图片
		TextView mScore;// 评论次数
		TextView mTxtSize;
		TextView mBookStatus;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when the list has none to recycle. A recycled row already carries
		// its holder, because the tag is set just below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_book_search_result,
					null);
			viewHolder = new ViewHolder();
			viewHolder.mBookPic = (ImageView) convertView
					.findViewById(R.id.item_popular_book_img);
			viewHolder.mBookName = (TextView) convertView
					.findViewById(R.id.item_popular_book_bookname);
			viewHolder.mBookAuthor = (TextView) convertView
					.findViewById(R.id.item_popular_book_author);
			viewHolder.mBookNum = (TextView) convertView
					.findViewById(R.id.item_popular_count);
			viewHolder.mBookStar1 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView1);
			viewHolder.mBookStar2 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView2);
			viewHolder.mBookStar3 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView3);
			viewHolder.mBookStar4 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView4);
			viewHolder.mBookStar5 = (ImageView) convertView
					.findViewById(R.id.item_popular_book_imageView5);
			viewHolder.mScore = (TextView) convertView
					.findViewById(R.id.item_popular_share_count);
			viewHolder.mTxtSize = (TextView) convertView
					.findViewById(R.id.search_result_size);
			viewHolder.mBookStatus = (TextView) convertView
					.findViewById(R.id.book_status);
			convertView.setTag(viewHolder);
		} else {
			// The tag of a recycled row is always a ViewHolder, because this adapter inflates
			// every row it returns and tags it.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Book book = books.get(position);
		// Rows are recycled, so the label has to be hidden again for every position other than 0.
		// Otherwise a view that was once row 0 would keep showing the count at a later position.
		if (position == 0) {
			viewHolder.mTxtSize.setVisibility(View.VISIBLE);
			viewHolder.mTxtSize.setText("共" + size + "条");
		} else {
			viewHolder.mTxtSize.setVisibility(View.GONE);
		}
		viewHolder.mBookName.setText(book.getProductName());
		viewHolder.mBookAuthor.setText(book.getAuthor());
		viewHolder.mBookNum.setText(book.getClickCount());
		viewHolder.mScore.setText(book.getReviewCount());
		String url = book.getPictureUrl();
		// With a null or empty URL no load is started, and the ImageView keeps whatever image it
		// already shows.
		if (!TextUtils.isEmpty(url)) {
			mLoad.displayImage(url, viewHolder.mBookPic, mOption);
		}
		// Strings "0" to "5" set that many leading stars to bg_star_01 and the rest to bg_star_02.
		// For example, "3" gives stars 1 to 3 bg_star_01 and stars 4 and 5 bg_star_02. Any other
		// string, such as "3.5", matches no branch and leaves the stars as they were last set on
		// this view. The score must not be null, because equals is called on it.
		String score = book.getScore();
		if (score.equals("1")) {
			viewHolder.mBookStar1
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar2
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar3
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar4
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar5
					.setBackgroundResource(R.drawable.bg_star_02);
		} else if (score.equals("2")) {
			viewHolder.mBookStar1
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar2
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar3
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar4
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar5
					.setBackgroundResource(R.drawable.bg_star_02);
		} else if (score.equals("3")) {
			viewHolder.mBookStar1
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar2
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar3
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar4
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar5
					.setBackgroundResource(R.drawable.bg_star_02);
		} else if (score.equals("4")) {
			viewHolder.mBookStar1
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar2
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar3
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar4
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar5
					.setBackgroundResource(R.drawable.bg_star_02);
		} else if (score.equals("5")) {
			viewHolder.mBookStar1
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar2
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar3
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar4
					.setBackgroundResource(R.drawable.bg_star_01);
			viewHolder.mBookStar5
					.setBackgroundResource(R.drawable.bg_star_01);
		} else if (score.equals("0")) {
			viewHolder.mBookStar1
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar2
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar3
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar4
					.setBackgroundResource(R.drawable.bg_star_02);
			viewHolder.mBookStar5
					.setBackgroundResource(R.drawable.bg_star_02);
		}
		return convertView;
	}

}
