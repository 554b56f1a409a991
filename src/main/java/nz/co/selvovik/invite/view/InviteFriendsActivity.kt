package nz.co.selvovik.invite.view

import android.os.Bundle
import base.BaseActivity
import nz.co.selvovik.R

class InviteFriendsActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only inflates the layout; savedInstanceState goes to super and is not read here.
        setContentView(R.layout.activity_invite_friends)
    }

}
