/*
 * Holds a fixed set of eleven product identifier strings in a private static HashSet, built once
 * when the class loads; a lookup against it costs constant time.
 */
package gs.kama.myfriends.app.service;

import java.util.Arrays;
import java.util.HashSet;

public class CasinoGamesApiService {

  private static final HashSet<String> MF_PRODUCT_IDS = new HashSet<>(Arrays.asList(
    "com.myfriends.myfriendsandroid2.subscription1.bl1",
    "com.myfriends.myfriendsandroid2.subscription1.bl2",
    "com.myfriends.myfriendsandroid2.pack1",
    "com.myfriends.myfriendsandroid2.pack2",
    "com.myfriends.myfriendsandroid2.pack3",
    "com.myfriends.myfriendsandroid2.pack4",
    "com.myfriends.myfriendsandroid2.pack5",
    "com.myfriends.myfriendsandroid2.subscription1",
    "com.myfriends.myfriendsandroid2.subscription3",
    "com.myfriends.myfriendsandroid2.subscription6",
    "com.myfriends.myfriendsandroid2.subscription12"
  ));
}
