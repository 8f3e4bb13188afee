/*
 * makeTiramisuFlags adds RECEIVER_EXPORTED only when neither export flag is given: 0 becomes
 * EXPORTED, NOT_EXPORTED stays as it is, and other flags such as VISIBLE_TO_INSTANT_APPS are kept
 * next to the added EXPORTED.
 */
package com.google.android.gms.libs.platform;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContextCompatTest {

  @Test
  public void exportFlagIsAddedOnlyWhenNoneIsGiven() {
    assertEquals(Context.RECEIVER_EXPORTED, ContextCompat.makeTiramisuFlags(0));
    assertEquals(Context.RECEIVER_NOT_EXPORTED,
        ContextCompat.makeTiramisuFlags(Context.RECEIVER_NOT_EXPORTED));
    assertEquals(Context.RECEIVER_EXPORTED | Context.RECEIVER_VISIBLE_TO_INSTANT_APPS,
        ContextCompat.makeTiramisuFlags(Context.RECEIVER_VISIBLE_TO_INSTANT_APPS));
  }
}
