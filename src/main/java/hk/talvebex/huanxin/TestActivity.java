/*
 * An activity that only runs BaseActivity's creation steps and adds nothing of its own.
 */
package hk.talvebex.huanxin;

import android.os.Bundle;

import hk.talvebex.huanxin.activity.BaseActivity;

public class TestActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
}
