/*
 * Declares a callback interface whose one method receives a FriendsModel instance.
 */
package com.galnonor.bici.interfaces;

import com.galnonor.bici.model.FriendsModel;

public interface OnSelectFriendsListener {
    public void OnCallBackReFriendsModel(FriendsModel friendsModel);
}
