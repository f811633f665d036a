/*
 * Builds Retrofit service proxies for the app's API interfaces from one eagerly created singleton.
 * Each getter calls getService, which makes a new Gson and Retrofit on every call but reuses one
 * lazily built OkHttpClient. All services therefore share its 15-second connect timeout and
 * body-level logging, and the logger prints each exchange as one block.
 */
package com.dordevan.jiale.urd.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dordevan.jiale.urd.utils.LogUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit Manager
 */

public class RetrofitManager {

  /**
   * Created when the class loads, so getInstance needs no locking.
   */
  private static RetrofitManager sInstance = new RetrofitManager();

  // The system property urd.api.url points the app at another backend, such as the stand-in.
  private String baseUrl = System.getProperty("urd.api.url", "http://www.api.example/");
  private OkHttpClient mOkHttpClient;
  private RetrofitManager() {
  }

  public static RetrofitManager getInstance() {
    return sInstance;
  }


  //得到文章接口
  public ArticleService getArticleService(){
    return getService(baseUrl,ArticleService.class);
  }

  //得到用户接口
  public UserService getUserService(){
    return getService(baseUrl,UserService.class);
  }

  //得到提现接口
  public WithdrawalService getWithdrawalService(){
    return getService(baseUrl, WithdrawalService.class);
  }

  //得到短信接口
  public SmsService getSmsService(){
    return getService(baseUrl,SmsService.class);
  }

  /**
   * Builds a fresh Gson and Retrofit on each call. Gson writes null fields too and reads and
   * writes dates as yyyy-MM-dd HH:mm:ss.
   */
  private <T> T getService(String url, Class<T> serviceClass) {
    Gson gson = new GsonBuilder()
            .serializeNulls()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .disableInnerClassSerialization()//禁止内部类的序列化和反序列化
            .create();
    Retrofit retrofit =
            new Retrofit.Builder()
                    .baseUrl(url)
                    .client(okhttpclient())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
    return retrofit.create(serviceClass);
  }

  private OkHttpClient okhttpclient() {
    if (mOkHttpClient == null) {
      HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLogger());
      interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
      mOkHttpClient = new OkHttpClient.Builder()
                      .connectTimeout(15, TimeUnit.SECONDS)
                      .addNetworkInterceptor(interceptor)
                      .build();
    }
    return mOkHttpClient;
  }

  /**
   * Buffers log lines. A line starting with "--> POST" clears the buffer, every line is appended
   * with a newline, and a line starting with "<-- END HTTP" writes the whole buffer through
   * LogUtil.d.
   */
  private class HttpLogger implements HttpLoggingInterceptor.Logger {
    private StringBuilder mMessage = new StringBuilder();
    @Override
    public void log(String message) {
      // POST请求开始
      if (message.startsWith("--> POST")) {
        mMessage.setLength(0);
      }
      mMessage.append(message.concat("\n"));
      // 响应结束，打印整条日志
      if (message.startsWith("<-- END HTTP")) {
        LogUtil.d(mMessage.toString());
      }
    }
  }

}
