/*
 * Field-less subclass of uRespBase, used only to name the reply type of deviceUnBind.
 */
package com.galdarix.teapotParty.repo.api.model;

public class uRespUnbind  extends uRespBase {
}
