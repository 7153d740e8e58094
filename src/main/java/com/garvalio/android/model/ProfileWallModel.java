package com.garvalio.android.model;

/**
 * A question asked on a profile's wall: the same fields as an asked item (qid, tag, time,
 * question and the asker).
 */
public class ProfileWallModel extends ProfileAskedModel {
}
