/*
 * Declares the endpoint that posts an SMS captcha request, with the template in the path and the
 * phone number as a query parameter.
 */
package com.dordevan.jiale.urd.api;

import okhttp3.ResponseBody;

import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * SMS Service
 */
public interface SmsService {

  String smsGet = "/urd-apis/sms-captcha/{template}";

  /**
   * 发送短信验证码
   */
  @POST(smsGet)
  Observable<ResponseBody> sendSms(@Path("template") String template, @Query("phone") String phone);
}
