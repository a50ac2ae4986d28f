package com.fs.starfarer.api;

public interface SoundPlayerAPI {

}
