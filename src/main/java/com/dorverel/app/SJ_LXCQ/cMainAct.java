/*
 * Launch activity that shows the billing library's opening animation full screen. The animation's
 * completion callback starts JoinGame, passing the sound choice as the "isSoundOn" extra, and then
 * ends the current process. onDestroy releases the splash view once.
 */
package com.dorverel.app.SJ_LXCQ;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.emagsoftware.gamebilling.view.OpeningAnimation;

public class cMainAct extends Activity {
    
         OpeningAnimation open =null;
         @Override
         public void onCreate(Bundle savedInstanceState) {
                   super.onCreate(savedInstanceState);
                   this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
                                                     WindowManager.LayoutParams.FLAG_FULLSCREEN);    
                   // Android requires window features to be requested before content is set, so
                   // this call must come before setContentView.
                   requestWindowFeature(Window.FEATURE_NO_TITLE);
                   GameInterface.AnimationCompleteCallback callback=new GameInterface.AnimationCompleteCallback() {      
                             @Override  
                             public void onAnimationCompleted(boolean isSoundOn) {  
                                      Intent intent = new Intent();
                                      intent.putExtra("isSoundOn", isSoundOn);
                                      intent.setClass(cMainAct.this, JoinGame.class);
                                      startActivity(intent);
                                      // Ends the whole process that hosts this activity right
                                      // after the start request is made, so no code in this
                                      // process runs after this line.
                                      android.os.Process.killProcess(android.os.Process.myPid());
                             }
                   };
                   open = new OpeningAnimation(this, true, callback);
                   
                       this.setContentView(open);
              
         }     

         @Override
         protected void onStart() {
            super.onStart();
         }

         @Override
         public void onDestroy() {
            super.onDestroy();
            // The null check and the reset on the next line make sure destroySplash runs at most
            // once, even if onDestroy is reached again.
            if (open != null) {
                     open.destroySplash();
                     open = null;
            }
         }


}
