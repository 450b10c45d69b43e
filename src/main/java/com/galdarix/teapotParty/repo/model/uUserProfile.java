package com.galdarix.teapotParty.repo.model;

/**
 * The profile part of a cloud account; registration sends it empty.
 */
public class uUserProfile {
}
