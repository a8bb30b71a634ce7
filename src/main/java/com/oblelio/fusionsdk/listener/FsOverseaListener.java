package com.oblelio.fusionsdk.listener;

/**
 * Listener of oversea builds, kept by FsLocalSaveHelper.
 */
public interface FsOverseaListener {
}
