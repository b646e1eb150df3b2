/*
 * Stand-in for Fabric's Kit: a part (such as Crashlytics) that Fabric.with sets up.
 */
package io.fabric.sdk.android;

/**
 * Empty here, unlike Fabric's Kit, which declares methods for each kit to implement.
 */
public abstract class Kit {
}
