/*
 * Fills rows of a best-selling book list from Book records. Each row shows the name, the author,
 * two counts, a cover image and a five-star rating drawn from the book's score. The cover is
 * fetched by the shared Universal Image Loader instance, using options from ImageLoderUtil.
 * getView reuses rows through a ViewHolder stored in the view's tag. The list is held by reference
 * and swapped through setBooks. The inflater comes from the context's LAYOUT_INFLATER_SERVICE, and
 * the loader and options are fetched once per adapter.
 */
package com.pelsalix.didiketang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelsalix.didiketang.R;
import com.pelsalix.didiketang.model.Book;
import com.pelsalix.didiketang.utils.ImageLoderUtil;

import java.util.List;

/**
 * 记录书本
 * 
 * 畅销书籍
 * 
 */
public class PopularBookAdapter extends BaseAdapter {
	private Context mContext;
	private List<Book> books;
	private LayoutInflater mInflater;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * books stays null after this constructor, so setBooks must run before the adapter is
	 * attached; getCount reads its size.
	 */
	public PopularBookAdapter(Context ctx) {
		mContext = ctx;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ImageLoader.getInstance returns a process-wide singleton, which must have been
		// initialised with a configuration before displayImage is called.
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
	}

	public PopularBookAdapter(Context ctx, List<Book> books) {
		mContext = ctx;
		mContext = ctx;
		this.books = books;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLoader = ImageLoader.getInstance();
		mOptions = ImageLoderUtil.getImageOptions();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// findViewById runs only on a fresh inflation; recycled rows reuse the holder from their
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_popular_book, null);
			viewHolder = new ViewHolder();
			viewHolder.ll = (RelativeLayout) convertView
					.findViewById(R.id.item_popular_book_rel);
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
			viewHolder.mBookStatus=(TextView) convertView
					.findViewById(R.id.book_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();	
		}
		if (books != null && books.size() > 0) {
			Book book = books.get(position);
			if (book != null) {
				viewHolder.mBookName.setText(book.getProductName());
				viewHolder.mBookAuthor.setText(book.getAuthor());
				viewHolder.mBookNum.setText(book.getClickCount());
				// mScore shows the review count, not the star score; the score is read separately
				// below.
				viewHolder.mScore.setText(book.getReviewCount());
				// With an empty URL no load is started, so the ImageView keeps whatever image the
				// recycled row last showed.
				if (!TextUtils.isEmpty(book.getPictureUrl())) {
					// displayImage loads asynchronously, and the loader ties the request to the
					// ImageView, so a recycled view ends up with the latest URL requested for it.
					mLoader.displayImage(book.getPictureUrl(),
							viewHolder.mBookPic, mOptions);
				}
				// The score string sets how many of the five stars get bg_star_01, and the rest
				// get bg_star_02: for "3", stars 1 to 3 take bg_star_01 and stars 4 and 5 take
				// bg_star_02. Each branch writes all five stars, so a recycled row is fully
				// overwritten; a score other than "0" to "5" matches no branch and leaves the
				// previous backgrounds.
				String score = book.getScore();
				// equals is called on the score itself, so every book shown must carry a score.
				if(score.equals("1")) {
					viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);
				}else if(score.equals("2")) {
					viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);					
				}else if(score.equals("3")) {
					viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);					
				}else if(score.equals("4")) {
					viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);					
				}else if(score.equals("5")) {
					viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_01);
					viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_01);					
				}else if(score.equals("0")) {
					viewHolder.mBookStar1.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar2.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar3.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar4.setBackgroundResource(R.drawable.bg_star_02);
					viewHolder.mBookStar5.setBackgroundResource(R.drawable.bg_star_02);					
				}

			}
		}

		return convertView;
	}

	/**
	 * Holds one row's child views so rebinding skips findViewById; getView sets the five star
	 * fields together from the score.
	 */
	class ViewHolder {
		TextView mBookName;
		ImageView mBookPic;
		TextView mBookAuthor;
		TextView mBookStatus;
		TextView mBookNum;
		TextView mScore;
		ImageView mBookStar1;
		ImageView mBookStar2;
		ImageView mBookStar3;
		ImageView mBookStar4;
		ImageView mBookStar5;
		RelativeLayout ll;
	}

}
