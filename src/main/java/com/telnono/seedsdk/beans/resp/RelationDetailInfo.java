/*
 * Serializable class that declares no fields or methods of its own.
 */
package com.telnono.seedsdk.beans.resp;

import java.io.Serializable;

public class RelationDetailInfo implements Serializable {

}
