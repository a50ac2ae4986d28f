package com.fs.starfarer.api.campaign;

public interface SectorAPI {

}
