package com.beltadex;

import Fast.Helper.MusicServiceHelper;

/**
 * The demo's playback service, declared in the manifest.
 */
public class test__Fast_Helper_MusicServiceHelper_MusicService extends MusicServiceHelper.MusicService {
}
