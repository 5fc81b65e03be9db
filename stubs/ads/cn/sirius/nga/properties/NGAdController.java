/*
 * Stand-in for the ad SDK (see cn.sirius.nga.NGASDK): what a ready ad is handed out as.
 */
package cn.sirius.nga.properties;

public interface NGAdController {
}
