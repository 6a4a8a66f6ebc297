/*
 * Shows a full-screen promotion with close and download buttons. Download opens a store details
 * page, then closes this screen. Unless the launching intent turns it off, a delayed handler
 * message also closes the screen after six seconds.
 */
package com.sytetor.game.appads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.sytetor.game.jewelstar.R;

public class DiggActivity extends Activity {
  
  /**
   * Any message that reaches this handler finishes the activity; onDestroy removes pending
   * messages with what 0 so a queued close is dropped.
   */
  Handler autoCloseHandler = new Handler() {
    @Override
    public final void handleMessage(Message m) {
      finish();
    }
  };
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // requestWindowFeature must run before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_PROGRESS);
    Window w = getWindow();
    // full screen, drawn without layout limits
    w.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    setContentView(R.layout.digg_main);
    findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        try {
          Uri uri = Uri.parse("market://details?id=com.example.game.popbirdchristmas");
          Intent goToMarket = new Intent();
          goToMarket.setData(uri);
          startActivity(goToMarket);
          finish();
        } catch (Exception e) {
          e.printStackTrace();
        } 
      }
    });
    // The extra defaults to true, so an intent without it still closes after 6000 ms.
    boolean isAutoClose = getIntent().getBooleanExtra("isAutoClose", true);
    if (isAutoClose) {
      autoCloseHandler.sendEmptyMessageDelayed(0, 6000);
    }
  }

  @Override
  protected void onDestroy() {
    autoCloseHandler.removeMessages(0);
    super.onDestroy();
  }

}
