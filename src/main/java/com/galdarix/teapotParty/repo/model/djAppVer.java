package com.galdarix.teapotParty.repo.model;

/**
 * The backend's newest app version; nothing of it is read yet.
 */
public class djAppVer {
}
