/*
 * Wraps the lifecycle and game calls inherited from JYWrapper so that any exception from the
 * parent call is swallowed. On start it also copies the sound choice that the launching intent
 * carries into a static flag that other code can read.
 */
package com.dorverel.app.SJ_LXCQ;

import android.content.Intent;
import android.os.Bundle;

import com.dorverel.app.JYWrapper;

public class JoinGame extends JYWrapper
{
         /**
          * Static, so one value is shared by every instance. It stays false until startApp reads
          * the extra.
          */
         public static boolean isSoundOn = false;
         public void startApp() {
                   try{
                             super.startApp();
                   } catch (Exception e) {}
                   
                   Intent intent = getIntent();
                   Bundle bundle = intent.getExtras();
                   // getExtras returns null when the intent has no extras, so this needs an extras
                   // bundle such as the one cMainAct attaches. A missing key reads as false.
                   isSoundOn = bundle.getBoolean("isSoundOn");
         }

         public void destroyApp(boolean unconditional) {
                   try{
                             super.destroyApp (unconditional);
                   } catch (Exception e) {}
         }

         public void pauseApp() {
                   try{
                             super.pauseApp();
                   } catch (Exception e) {}
                   
         }

         public void PauseGame() {
                   try{
                             super.PauseGame();
                   } catch (Exception e) {}
         }

         public void StartGame() {
                   try{
                             super.StartGame();
                   } catch (Exception e) {}
         }  

                   
}
