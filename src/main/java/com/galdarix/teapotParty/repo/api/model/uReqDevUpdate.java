/*
 * Field-less request body for uHomeCommService.deviceUpdate, so that PUT carries no device
 * attributes.
 */
package com.galdarix.teapotParty.repo.api.model;

public class uReqDevUpdate {
}
