/*
 * Shows the articles of one category as a list inside a tab. newInstance stores the category ID in
 * the arguments, and onCreateView reads it and starts an asynchronous request through
 * ArticleService. When the list arrives on the main thread, an adapter draws each article as a
 * card. Tapping a card opens ArticleActivity for that article, and onDestroyView cancels the
 * request so a late reply does not touch a discarded view.
 */
package com.dordevan.jiale.urd.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordevan.jiale.urd.ArticleActivity;
import com.dordevan.jiale.urd.R;
import com.dordevan.jiale.urd.api.RetrofitManager;
import com.dordevan.jiale.urd.response.Article;
import com.dordevan.jiale.urd.utils.HttpExceptionUtil;
import com.dordevan.jiale.urd.utils.LogUtil;
import com.dordevan.jiale.urd.utils.cache.AsyncImageLoader;
import com.dordevan.jiale.urd.utils.cache.FileCache;
import com.dordevan.jiale.urd.utils.cache.MemoryCache;

import java.io.File;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Tab Fragment
 */

public class TabListFragment extends Fragment implements AdapterView.OnItemClickListener{

  private static final String EXTRA_CONTENT = "articleCategoryId";

  private ListView mContentLv;
  int xOffset = 0;
  int yOffset = -250;
  private Context context;
  private Subscription subscription;

  /**
   * The ID is stored with putLong, so the Long is unboxed here and must not be null.
   */
  public static TabListFragment newInstance(Long categoryId) {
    Bundle bundle = new Bundle();
    bundle.putLong(EXTRA_CONTENT, categoryId);

    TabListFragment fragment = new TabListFragment();
    fragment.setArguments(bundle);

    return fragment;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.main_message_list, null);

    Bundle arguments = getArguments();
    context = getContext();
    mContentLv = (ListView) view.findViewById(R.id.lv_content);
    mContentLv.setOnItemClickListener(this);
    ViewCompat.setNestedScrollingEnabled(mContentLv, true);
    // Bundle.getLong returns 0 when the key is absent, so arguments without this key would request
    // category 0.
    Long articleCategoryId = arguments.getLong(EXTRA_CONTENT);
    LogUtil.i("articleCategoryId"+articleCategoryId);

    // Network work runs on the IO scheduler and results are delivered on the main thread, which
    // onNext needs because it sets the ListView's adapter.
    subscription = RetrofitManager.getInstance().getArticleService().articleByCategoryGet(articleCategoryId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<List<Article>>() {
              @Override
              public void onCompleted() {
              }
              @Override
              public void onError(Throwable e) {
                LogUtil.e("请求失败",e);
                // Failures are logged and passed to HttpExceptionUtil with the context captured in
                // onCreateView, and the list keeps its current content.
                HttpExceptionUtil.exceptionHandler(e,context);
              }
              @Override
              public void onNext(List<Article> response) {
                LogUtil.i("请求成功"+response);
                // A new adapter replaces any earlier one, so each delivered list is shown as a
                // whole.
                mContentLv.setAdapter(new ContentAdapter(response));
              }
            });
    
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Cancels the request tied to this view; a new request starts when onCreateView runs again.
    subscription.unsubscribe();
  }

  //触发listview中的某个item的点事件
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Only logs the position; opening an article is done by the card's own click listener in
    // getView.
    LogUtil.i("onItemClick"+position);
  }

  /**
   * Backs the list with the delivered articles as given, using each article's ID as the item ID.
   */
  private class ContentAdapter extends BaseAdapter{

    private List<Article> articleList;
    private AsyncImageLoader imageLoader;

    public ContentAdapter(List<Article> articleList) {
      this.articleList = articleList;
      // Prepares an AsyncImageLoader backed by a memory cache and a file cache in the jereh_cache
      // folder of external storage.
      MemoryCache mem = new MemoryCache();
      //外部存储根目录
      File SDPath = Environment
              .getExternalStorageDirectory();
      File dir = new File(SDPath, "jereh_cache");
      FileCache fCache = new FileCache(context, dir, "news_img");
      imageLoader = new AsyncImageLoader(context, mem, fCache);
    }

    @Override
    public int getCount() {
      return articleList.size();
    }

    @Override
    public Object getItem(int position) {
      return articleList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // getId returns a Long that is unboxed here, so every article must carry an ID.
      return articleList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Inflates a fresh item view for every row instead of reusing convertView.
      View view = LayoutInflater.from(getActivity()).inflate(R.layout.main_message_list_item,null);
      final Article article = articleList.get(position);
      ImageView imageView = (ImageView) view.findViewById(R.id.iv_cover);//文章封面
      TextView tvTitle = (TextView) view.findViewById(R.id.tv_content);//文章标题
      TextView tvAuthor = (TextView) view.findViewById(R.id.author_name);//作者名称
      TextView tvRedingNum = (TextView) view.findViewById(R.id.read_amount);
      TextView tvArticleId = (TextView) view.findViewById(R.id.article_id);
      Glide.with(context).load(article.getImageUrl()) .into(imageView);
      tvTitle.setText(article.getTitle());
      tvAuthor.setText(article.getSource());
      // Appending an empty string turns the count into text, so setText shows it as content and
      // does not take it as a string resource ID.
      tvRedingNum.setText(article.getReadingNum()+"");
      tvArticleId.setText(article.getId().toString());
      View cardView = view.findViewById(R.id.cv_content);
      cardView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Passes the article ID as an extra keyed by ArticleActivity.currentArticleId.
          Intent intent = new Intent(getActivity(), ArticleActivity.class);
          intent.putExtra(ArticleActivity.currentArticleId, article.getId());
          startActivity(intent);
        }
      });

      return view;
    }
  }

}
