package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit: a part Fabric starts.
 */
public abstract class Kit {
}
