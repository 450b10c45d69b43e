/*
 * Empty marker interface with no members; djRespBase implements it, so every dj response shares
 * this type.
 */
package com.galdarix.teapotParty.repo.api.model;

public interface IResponse {

}
