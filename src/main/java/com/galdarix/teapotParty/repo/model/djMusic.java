package com.galdarix.teapotParty.repo.model;

/**
 * An item of the backend's music list; the app only counts them.
 */
public class djMusic {
}
