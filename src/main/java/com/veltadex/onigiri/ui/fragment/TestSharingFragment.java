/*
 * Renders a sharing card from a downloaded picture when generate_comment is tapped.
 * generateSharingImage fetches a 100x100 center-cropped bitmap with Glide on an io thread and
 * hands it to the main thread. There ShareImageBuilder draws the card from fixed sample texts, the
 * card is shown in imageView, and saveImage writes it as a JPEG to the public Pictures directory.
 */
package com.veltadex.onigiri.ui.fragment;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fantuan.onigiri.R;
import com.veltadex.onigiri.ui.helper.ShareImageBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TestSharingFragment extends BaseFragment {

  /**
   * Set in initViews, before any tap can start generation; onNext writes the finished card into
   * it.
   */
  private ImageView imageView;

  /**
   * Writes to the fixed name test_sharing.jpg at quality 100; the finally block closes the stream
   * even if compress or flush throws, and any exception is only printed.
   */
  private void saveImage(Bitmap bitmap) {
    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test_sharing.jpg");
    System.out.println("saveImage path=" + file.getAbsolutePath());
    try {
      FileOutputStream stream = new FileOutputStream(file);
      try {
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        stream.flush();
      } finally {
        stream.close();
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  public static TestSharingFragment newInstance() {
    return new TestSharingFragment();
  }

  private void generateSharingImage() {
    Observable.create(new Observable.OnSubscribe<Bitmap>() {
      @Override
      public void call(Subscriber<? super Bitmap> subscriber) {
        try {
          // get() waits for Glide to finish, so this must run off the main thread, which
          // subscribeOn(io) ensures; an interrupt or load failure is passed to onError.
          Bitmap bitmap = (Bitmap) Glide.with(TestSharingFragment.this.getActivity()).load("http://h.hiphotos.baidu.com/zhidao/pic/item/6d81800a19d8bc3ed69473cb848ba61ea8d34516.jpg").asBitmap().centerCrop().into(100, 100).get();
          subscriber.onNext(bitmap);
          subscriber.onCompleted();
        } catch (InterruptedException | ExecutionException e) {
          subscriber.onError(e);
        }

      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {
      @Override
      public void onNext(Bitmap bitmap) {
        Bitmap sharingImage = ShareImageBuilder.renderSharingCard(TestSharingFragment.this.getActivity(), bitmap, ShareImageBuilder.createQrCode(""), "评论作者", "我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论我是评论", "原作者", "我论我论我论我论我论我论我论我论哦啊怕", "饭团名称");
        System.out.println("sharingImage onNext bitmap=" + sharingImage);
        TestSharingFragment.this.imageView.setImageBitmap(sharingImage);
        // Saving runs on the main thread after the card is displayed.
        TestSharingFragment.this.saveImage(sharingImage);
      }

      @Override
      public void onCompleted() {
        System.out.println("sharingImage onCompleted");
      }

      @Override
      public void onError(Throwable e) {
        e.printStackTrace();
        System.out.println("sharingImage onError");
      }
    });
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_test_sharing;
  }

  @Override
  protected void initViews() {
    this.imageView = (ImageView) this.findView(R.id.image);
    this.findView(R.id.generate_comment).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TestSharingFragment.this.generateSharingImage();
      }
    });
  }

}
