package com.garvalio.android.model;

/**
 * This class has no state, so any two instances are equivalent.
 */
public class ProfileWallModel {
}
