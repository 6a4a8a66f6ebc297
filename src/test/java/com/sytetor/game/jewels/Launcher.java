/*
 * Runs as a JUnit test so that Robolectric provides the Android environment; main starts it
 * through JUnitCore for an interactive session. The play test reads one command per line, echoes
 * it, and acts on either the game or the other activity it started. Runtime errors are caught so
 * the session goes on. After each command it prints new log lines, a toast, a new dialog, a rise
 * in ad shows, started intents, the other activity's state and the game's description. logsShown,
 * adsShown and dialogShown remember what was already printed, so each item appears once.
 */
package com.sytetor.game.jewels;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.sytetor.game.appads.DiggActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the game under Robolectric and plays it from standard input: tap X Y, drag X1 Y1 X2 Y2,
 * back, wait S, leave, return, start LeaderBoard|DiggActivity [key=value ...], quit; tap NAME
 * presses a button of the dialog or activity in front, named by its string or id.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
  /**
   * Log tags left out of the printed output.
   */
  private static final java.util.Set<String> NOISE = java.util.Set.of("LifecycleMonitor",
      "OverlayConfig", "WindowOnBackDispatcher");
  private int logsShown;
  private int adsShown;
  private AlertDialog dialogShown;

  public static void main(String[] args) {
    Result result = new JUnitCore().run(Launcher.class);
    result.getFailures().forEach(f -> System.out.println(f.getTrace()));
    // Failure traces are printed first; the exit code is 0 only if the test passed.
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void play() throws Exception {
    GameDriver game = new GameDriver();
    Activity other = null;
    System.out.println(game.describe());
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line; (line = in.readLine()) != null; ) {
      // A blank line splits into one empty word and is skipped.
      String[] word = line.trim().split("\\s+");
      if (word[0].isEmpty()) {
        continue;
      }
      System.out.println("> " + line.trim());
      try {
        switch (word[0]) {
          case "tap":
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A tap with a name goes to the other activity if one is open, otherwise to a showing
            // dialog; in every other case the words are read as coordinates.
            if (other != null && word.length == 2) {
              // The name is looked up as an id resource in the other activity's package.
              View view = other.findViewById(other.getResources()
                  .getIdentifier(word[1], "id", other.getPackageName()));
              view.performClick();
              game.waitSeconds(0.05);
            } else if (dialog != null && dialog.isShowing() && word.length == 2) {
              pressDialogButton(dialog, word[1]);
              game.waitSeconds(0.05);
            } else {
              game.tap(Float.parseFloat(word[1]), Float.parseFloat(word[2]));
            }
            break;
          case "drag":
            game.drag(Float.parseFloat(word[1]), Float.parseFloat(word[2]),
                Float.parseFloat(word[3]), Float.parseFloat(word[4]));
            break;
          case "back":
            // Back goes to the other activity while it is open.
            if (other != null) {
              other.onBackPressed();
            } else {
              game.back();
            }
            break;
          case "leave":
            // Leave pauses and stops the activity, and return restarts and resumes it, as when the
            // app goes to the background and comes back.
            game.controller.pause().stop();
            game.waitSeconds(0.05);
            break;
          case "return":
            game.controller.restart().resume();
            game.waitSeconds(0.05);
            break;
          case "wait":
            game.waitSeconds(Double.parseDouble(word[1]));
            break;
          case "start":
            other = start(word);
            break;
          case "quit":
            game.controller.pause().stop().destroy();
            game.waitSeconds(0.05);
            printLogs();
            System.out.println("activity destroyed");
            // Quit destroys the activity, prints the remaining logs and ends the test, so no
            // snapshot follows.
            return;
          default:
            System.out.println("unknown command");
        }
      } catch (RuntimeException e) {
        // The error is printed and reading goes on.
        System.out.println("error: " + e);
      }
      printLogs();
      // Ad shows are read from the activity's startAppAd field and printed only when the count has
      // grown.
      int ads = ((com.startapp.android.publish.StartAppAd)
          GameDriver.field(game.activity, "startAppAd")).getShowCount();
      if (ads > adsShown) {
        System.out.println("ad shown (" + ads + " so far)");
        adsShown = ads;
      }
      printIntents(game.activity);
      if (other != null) {
        printIntents(other);
        System.out.println("activity: " + other.getClass().getSimpleName()
            + (other.isFinishing() ? " (finished)" : ""));
        // A finished activity is dropped, so later commands reach the game again.
        if (other.isFinishing()) {
          other = null;
        }
      }
      System.out.println(game.describe());
    }
  }

  private static void pressDialogButton(AlertDialog dialog, String name) {
    // The name is a string resource; its text is matched against the positive button first, then
    // the negative one.
    String text = dialog.getContext().getString(dialog.getContext().getResources()
        .getIdentifier(name, "string", dialog.getContext().getPackageName()));
    for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
      if (text.contentEquals(dialog.getButton(which).getText())) {
        dialog.getButton(which).performClick();
        return;
      }
    }
    throw new IllegalArgumentException("no button " + name);
  }

  private static Activity start(String[] word) {
    Class<? extends Activity> type =
        word[1].equals("LeaderBoard") ? LeaderBoard.class : DiggActivity.class;
    Intent intent = new Intent();
    for (int i = 2; i < word.length; i++) {
      // Split at the first '=' only. The values true and false become boolean extras and anything
      // else becomes a string, so isAutoClose=false gives a boolean.
      String[] pair = word[i].split("=", 2);
      if (pair[1].equals("true") || pair[1].equals("false")) {
        intent.putExtra(pair[0], Boolean.parseBoolean(pair[1]));
      } else {
        intent.putExtra(pair[0], pair[1]);
      }
    }
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  private void printLogs() {
    List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
    for (; logsShown < logs.size(); logsShown++) {
      ShadowLog.LogItem item = logs.get(logsShown);
      // Log.DEBUG and above only, so verbose lines are skipped.
      if (item.type >= Log.DEBUG && !NOISE.contains(item.tag)) {
        System.out.println("log " + item.tag + ": " + item.msg);
      }
    }
    CharSequence toast = ShadowToast.getTextOfLatestToast();
    if (toast != null) {
      System.out.println("toast: " + toast);
      // Reset after printing so the same toast is not printed again.
      ShadowToast.reset();
    }
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing() && dialog != dialogShown) {
      dialogShown = dialog;
      System.out.println("dialog: " + shadowOf(dialog).getMessage());
    }
  }

  private static void printIntents(Activity activity) {
    // Drains every intent started since the previous call.
    for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
      System.out.println("intent: " + next);
    }
  }
}
