/*
 * Wraps the WeChat SDK for login, sharing and payment behind one lazily created instance. init
 * must run before anything else, since it creates the API handle, the HTTP client and the
 * pending-pay map. login, shareWebpage and sendPay first check that the app is installed and
 * supported, and on failure post an event with the failure code to RxBus instead of sending a
 * request. Results come back through handleResponse, which dispatches on response type to handlers
 * that turn error codes into bus events. Payments started through prepareOrder are tracked in
 * pendingPays and answered on their own subject instead.
 */
package com.veltadex.onigiri.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import okhttp3.OkHttpClient;

import com.veltadex.onigiri.AppConstants;
import com.veltadex.onigiri.event.AuthEvent;
import com.veltadex.onigiri.event.PayEvent;
import com.veltadex.onigiri.event.ShareEvent;
import com.veltadex.onigiri.core.bus.RxBus;
import com.veltadex.onigiri.core.util.Logger;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import rx.subjects.PublishSubject;

// Event status codes: 24928 success, 24929 failure, 24930 cancelled by the user.
public class WeChatHelper {

  private static final String TAG = WeChatHelper.class.getSimpleName();

  private IWXAPI api;
  // pending pay results, keyed by prepay id
  private HashMap<String, Pair<PublishSubject<WxResult>, WxResult>> pendingPays;
  private Context context;

  /**
   * Package-visible so ThumbnailOnSubscribe can issue its download; null until init runs.
   */
  OkHttpClient httpClient;

  /**
   * Outcome of a prepared payment: key, type and orderId are set by prepareOrder, while success
   * and message are filled in by onPayResp just before emission.
   */
  public class WxResult {
    public String key;
    public int type;
    public String orderId;
    public boolean success;
    public String message;
  }

  /**
   * Finds the smallest power-of-two divisor that brings both dimensions within the limits, for use
   * as inSampleSize; e.g. a 3000x2000 image with 800x800 limits tries 2 (1500x1000), then 4
   * (750x500), and returns 4.
   */
  private int calculateSampleSize(BitmapFactory.Options option, int maxW, int maxH) {
    int h = option.outHeight;
    int w = option.outWidth;
    int sampleSize = 1;
    if (h > maxH || w > maxW) {
      int hS = h / sampleSize;
      int wS = w / sampleSize;
      while (hS > maxH || wS > maxW) {
        sampleSize *= 2;
        hS = h / sampleSize;
        wS = w / sampleSize;
      }
    }
    return sampleSize;
  }

  Bitmap decodeThumbnail(byte[] data) {
    Bitmap thumb = null;
    BitmapFactory.Options opts = new BitmapFactory.Options();
    opts.inPreferredConfig = Bitmap.Config.RGB_565;
    // This first pass only fills in the dimensions and allocates no pixels, so the sample size can
    // be chosen before the real decode.
    opts.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, opts);

    int sampleSize = calculateSampleSize(opts, AppConstants.MAX_WIDTH, AppConstants.MAX_HEIGHT);
    opts.inJustDecodeBounds = false;
    opts.inSampleSize = sampleSize;

    // Yields null when the bytes are not a decodable image, in which case thumb stays null and the
    // caller reports the failure.
    Bitmap sampled = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

    if (sampled != null) {
      Matrix matrix = new Matrix();
      int width = sampled.getWidth();
      int height = sampled.getHeight();
      float scaleWidth = 150.0f / width;
      float scaleHeight = 150.0f / height;
      // Taking the larger factor makes the shorter side land on 150 pixels, so the cropped square
      // comes out 150x150; a 600x400 bitmap gives max(0.25, 0.375) = 0.375.
      float scale = Math.max(scaleWidth, scaleHeight);
      int length = width;
      int startX = 0;
      int startY = 0;
      matrix.setScale(scale, scale);
      // crop the centered square
      if (sampled.getHeight() > sampled.getWidth()) {
        // Portrait case: the square spans the full width and starts halfway down the extra height,
        // so 400x600 gives startY 100 and length 400.
        startX = 0;
        startY = (int) ((sampled.getHeight() - sampled.getWidth()) / 2.0f);
        length = width;
      } else if (sampled.getHeight() < sampled.getWidth()) {
        // Landscape case: 600x400 gives startX 100 and length 400, which the 0.375 scale shrinks
        // to 150. Square input skips both branches and crops from the origin with length equal to
        // width.
        startX = (int) ((sampled.getWidth() - sampled.getHeight()) / 2.0f);
        startY = 0;
        length = height;
      }
      // The matrix scales only the cropped square, and filter false skips bilinear filtering while
      // scaling.
      thumb = Bitmap.createBitmap(sampled, startX, startY, length, length, matrix, false);

      // createBitmap can return the source itself, so the intermediate is recycled only when a new
      // bitmap was produced.
      if (sampled != thumb) {
        sampled.recycle();
        System.gc();
      }
    }
    return thumb;
  }

  /**
   * Holder idiom: the instance is built when InstanceHolder is first loaded, that is, on the first
   * getInstance call, and class initialisation runs that only once.
   */
  public static WeChatHelper getInstance() {
    return InstanceHolder.instance;
  }

  private static class InstanceHolder {
    public static WeChatHelper instance = new WeChatHelper();
  }

  private WeChatHelper() {

  }

  /**
   * Prefix followed by the current epoch milliseconds, e.g. "img" plus the millisecond count; a
   * null prefix yields the digits alone.
   */
  private String makeUniqueId(String s) {
    if (s == null) {
      return String.valueOf(System.currentTimeMillis());
    } else {
      return s + System.currentTimeMillis();
    }
  }


  /**
   * Maps the SDK error code to an event code. The response's auth code is attached as payload in
   * every branch, failures included.
   */
  private void onAuthResp(SendAuth.Resp resp) {
    Logger.logInfo(TAG, "onOAuthBack statuesCode=" + resp.errCode);
    AuthEvent event = new AuthEvent();
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        event.setCode(24928);
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        event.setMessage("取消了授权~");
        event.setCode(24930);
        break;
      default:
        event.setMessage("授权失败~");
        event.setCode(24929);
        break;
    }
    event.setPayload(resp.code);
    RxBus.defaultBus.post(event);
  }

  /**
   * Every branch carries the request's transaction id, so listeners can match the result to the id
   * returned by shareImage or shareWebpage.
   */
  private void onShareResp(SendMessageToWX.Resp resp) {
    Logger.logInfo(TAG, "onSendToWXBack statuesCode=" + resp.errCode);
    ShareEvent event = new ShareEvent();
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        event.setCode(24928);
        event.setTransactionId(resp.transaction);
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        event.setMessage("取消了分享~");
        event.setCode(24930);
        event.setTransactionId(resp.transaction);
        break;
      default:
        event.setMessage("分享失败~");
        event.setCode(24929);
        event.setTransactionId(resp.transaction);
        break;
    }
    RxBus.defaultBus.post(event);
  }

  /**
   * The PayEvent is built in every case but only posted when no pending pay matches the prepay id.
   */
  private void onPayResp(PayResp resp) {
    Logger.logInfo(TAG, "onPayBack statuesCode=" + resp.errCode);
    PayEvent event = new PayEvent();
    event.setOrderId(resp.prepayId);
    Pair<PublishSubject<WxResult>, WxResult> p;
    switch (resp.errCode) {
      case BaseResp.ErrCode.ERR_OK:
        event.setCode(24928);
        p = pendingPays.get(resp.prepayId);
        if (p != null) {
          p.second.success = true;
          p.second.message = "支付成功~";
        }
        break;
      case BaseResp.ErrCode.ERR_USER_CANCEL:
        event.setMessage("取消了支付~");
        event.setCode(24930);
        p = pendingPays.get(resp.prepayId);
        if (p != null) {
          p.second.success = false;
          p.second.message = "取消了支付~";
        }
        break;
      default:
        event.setMessage("支付失败~");
        event.setCode(24929);
        p = pendingPays.get(resp.prepayId);
        if (p != null) {
          p.second.success = false;
          p.second.message = "支付失败~";
        }
        break;
    }
    // a pending order gets its result directly, otherwise the event goes to the bus
    if (p != null) {
      // The subject emits one result and completes. Being a PublishSubject, only observers already
      // subscribed receive it. Removing the entry sends a repeated response for the same id to the
      // bus instead.
      p.first.onNext(p.second);
      p.first.onCompleted();
      pendingPays.remove(resp.prepayId);
    } else {
      RxBus.defaultBus.post(event);
    }
  }

  /**
   * Caps text at 100 characters and turns null into an empty string, so a 130-character
   * description becomes its first 100.
   */
  private String truncate(String s) {
    if (s == null)
      s = "";
    else if (s.length() >= 100) {
      s = s.substring(0, 100);
    }
    return s;
  }

  /**
   * Encodes as JPEG at quality 85. With clean true the source bitmap is recycled after encoding,
   * so the caller must not use it afterwards.
   */
  private byte[] compressBitmap(Bitmap bm, boolean clean) {
    ByteArrayOutputStream ba = new ByteArrayOutputStream();
    bm.compress(Bitmap.CompressFormat.JPEG, 85, ba);
    if (clean) {
      bm.recycle();
    }
    byte[] b = ba.toByteArray();
    try {
      ba.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return b;
  }

  private String getAppId() {
    return "YOUR_WECHAT_APP_ID";
  }


  /**
   * Sends the pay request first, then registers the subject under the returned id so onPayResp can
   * route the result there. That id is the prepay id when the request went out, and null when
   * sendPay posted a failure event instead.
   */
  public PublishSubject<WxResult> prepareOrder(String prepayId, int type, String sign,
      String nonceStr,
      String timeStamp) {
    String transactionId = sendPay(prepayId, sign, nonceStr, timeStamp);
    PublishSubject<WxResult> subject = PublishSubject.create();
    WxResult result = new WxResult();
    result.key = transactionId;
    result.type = type;
    result.orderId = prepayId;
    Pair<PublishSubject<WxResult>, WxResult> r = new Pair<>(subject, result);
    pendingPays.put(transactionId, r);
    return subject;
  }

  /**
   * Unlike shareWebpage, this skips the install and version checks and attaches no thumbnail. The
   * returned id reappears in the ShareEvent posted by onShareResp.
   */
  public String shareImage(Bitmap b, boolean isCircle) {
    WXImageObject imageObject = new WXImageObject(b);
    WXMediaMessage message = new WXMediaMessage();
    message.mediaObject = imageObject;

    SendMessageToWX.Req req = new SendMessageToWX.Req();
    String transactionId = makeUniqueId("img");
    req.transaction = transactionId;
    req.message = message;
    req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    api.sendReq(req);
    return transactionId;
  }

  /**
   * Returns null with no event when url, title or bitmap is missing. It also returns null, after
   * posting a failure ShareEvent, when WeChat is absent or too old. Only a sent request yields an
   * id.
   */
  @Nullable public String shareWebpage(String url, String title, String desc, Bitmap b,
      boolean isCircle) {
    String transactionId = null;
    if (TextUtils.isEmpty(url)) {
      return transactionId;
    }
    if (TextUtils.isEmpty(title)) {
      return transactionId;
    }
    if (b == null) {
      return transactionId;
    }
    if (!api.isWXAppInstalled()) {
      ShareEvent event = new ShareEvent();
      event.setCode(24929);
      event.setMessage("要先安装微信哦~");
      RxBus.defaultBus.post(event);
    } else if (!api.isWXAppSupportAPI()) {
      ShareEvent event = new ShareEvent();
      event.setCode(24929);
      event.setMessage("当前微信版本不支持分享~请先升级微信~");
      RxBus.defaultBus.post(event);
    } else {
      WXWebpageObject webPage = new WXWebpageObject();
      webPage.webpageUrl = url;
      WXMediaMessage msg = new WXMediaMessage(webPage);
      msg.title = truncate(title);
      msg.description = truncate(desc);
      // The bitmap is recycled here, so passing b hands over ownership of it.
      msg.thumbData = compressBitmap(b, true);
      transactionId = makeUniqueId("webpage");
      SendMessageToWX.Req req = new SendMessageToWX.Req();
      req.message = msg;
      req.transaction = transactionId;
      req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

      api.sendReq(req);
    }
    return transactionId;
  }


  /**
   * Returns the prepay id when the request was sent, or null after posting a failure PayEvent
   * carrying the original id; prepareOrder uses this value as the pendingPays key.
   */
  public String sendPay(String prepayId, String sign, String nonceStr, String timeStamp) {
    if (!api.isWXAppInstalled()) {
      PayEvent event = new PayEvent();
      event.setOrderId(prepayId);
      event.setCode(24929);
      event.setMessage("要先安装微信哦~");
      RxBus.defaultBus.post(event);
      prepayId = null;
    } else if (!api.isWXAppSupportAPI()) {
      PayEvent event = new PayEvent();
      event.setOrderId(prepayId);
      event.setCode(24929);
      event.setMessage("当前微信版本不支持支付~请先升级微信~");
      RxBus.defaultBus.post(event);
      prepayId = null;
    } else if (TextUtils.isEmpty("YOUR_WECHAT_PARTNER_ID")) {
      PayEvent event = new PayEvent();
      event.setOrderId(prepayId);
      event.setCode(24929);
      event.setMessage("无效的PrepayID~");
      RxBus.defaultBus.post(event);
      prepayId = null;
    } else {
      PayReq req = new PayReq();
      req.appId = getAppId();
      req.partnerId = "YOUR_WECHAT_PARTNER_ID";
      req.prepayId = prepayId;
      req.packageValue = "Sign=WXPay";
      req.nonceStr = nonceStr;
      req.timeStamp = timeStamp;
      req.sign = sign;
      api.sendReq(req);
    }
    return prepayId;
  }


  /**
   * Must run before any other method, since api, httpClient and pendingPays stay null until this
   * point.
   */
  public void init(Context context) {
    String appId = getAppId();
    api = WXAPIFactory.createWXAPI(context, appId);
    api.registerApp(appId);
    httpClient = new OkHttpClient();
    pendingPays = new HashMap<>();
    this.context = context;
  }

  /**
   * Dispatches on the response's command type; each cast relies on that type matching the
   * subclass, and any other type is only logged.
   */
  public void handleResponse(BaseResp resp) {
    Logger.logInfo(TAG, "onWXResponse type=" + resp.getType() + " errorCode=" + resp.errCode);
    switch (resp.getType()) {
      case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
        onShareResp((SendMessageToWX.Resp) resp);
        break;
      case ConstantsAPI.COMMAND_SENDAUTH:
        onAuthResp((SendAuth.Resp) resp);
        break;
      case ConstantsAPI.COMMAND_PAY_BY_WX:
        onPayResp((PayResp) resp);
        break;
    }
  }

  public IWXAPI getApi() {
    return api;
  }

  /**
   * When the request is sent, no event is posted here; the result is reported once handleResponse
   * receives the SendAuth response.
   */
  public void login() {
    if (!api.isWXAppInstalled()) {
      AuthEvent event = new AuthEvent();
      event.setCode(24929);
      event.setMessage("要先安装微信哦~");
      RxBus.defaultBus.post(event);
    } else if (!api.isWXAppSupportAPI()) {
      AuthEvent event = new AuthEvent();
      event.setCode(24929);
      event.setMessage("当前微信版本不支持授权~请先升级微信~");
      RxBus.defaultBus.post(event);
    } else {
      SendAuth.Req req = new SendAuth.Req();
      req.scope = "snsapi_userinfo";
      req.state = "onigiri_android";
      api.sendReq(req);
    }
  }
}
