package de.zalriza.android.util.vpn;

/**
 * Whether the running VPN connection is being restarted; sent with each state broadcast.
 */
final class AppColors {

  private static volatile boolean restarting = false;

  private AppColors() {
  }

  static boolean isRestarting() {
    return restarting;
  }

  static void setRestarting(boolean restarting) {
    AppColors.restarting = restarting;
  }
}
