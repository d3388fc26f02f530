package com.pridalio.android.hangameid.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.util.Utility;

/**
 * Fragment 헬퍼 클래스.
 * SDK Fragment 관리를 위한 클래스.
 */
public class FragmentHelper {

    /** log tag. */
    private static final String TAG = FragmentHelper.class.getSimpleName();

    /** 기반 레이아웃 xml 파일명 */
    private static final String BASE_LAYOUT_NAME = "com_pridalio_android_ixrorio_base_frame";

    /** Content frame layout name */
    private static final String CONTENT_FRAME_VIEW_NAME = "content_frame";

    /**
     * 기반 레이아웃 xml 뷰 객체를 얻음.
     *
     * @param context 컨텍스트
     * @return 뷰 객체
     */
    private static View getBaseFrameLayout( Context context ) {
        // Returns null when inflation fails, so callers must check the result.
        View layout = null;
        try {
            //noinspection ConstantConditions
            layout = LayoutInflater.from( context ).inflate(
            		Utility.getResourceId( 
            			context,  
            			BASE_LAYOUT_NAME, 
            			"layout") 
                  , null
            );
        }
        catch( Exception ex ) {
        	// Failures are only logged and reported as a null layout.
        	ex.printStackTrace();
            Logger.w( TAG, ex.getMessage() );
        }

        return layout;
    }

    /**
     * 기반 레이아웃 xml의 ContentFrameViewId를 얻음.
     *
     * @param activity 액티비티
     * @return view id
     */
    private static int getContentFrameViewId( Activity activity ) {
        // Stays 0 when the base layout cannot be inflated.
        int id = 0;

        Context context = activity.getApplicationContext();
        // A fresh copy of the base layout is inflated only to read the content frame's id. That id
        // must match the container in the parent activity's layout.
        View layout = getBaseFrameLayout( context );

        if( layout != null ) {
            // The layout must contain a view tagged content_frame, or findViewWithTag returns null
            // and this line throws.
            id = layout.findViewWithTag( CONTENT_FRAME_VIEW_NAME ).getId();
        }
        else {
            Logger.w( TAG , "layout is null" );
        }

        return id;
    }

    /**
     * Fragment 초기화.
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     */
    public static void initFragment( Activity     parent,
                                     Fragment     fragment
    ) {
        // No arguments and no tag are set here.
        initFragmentWithTag( parent, fragment, null );
    }

    /**
     * Fragment 초기화.
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     * @param bundle   Bundle
     */
    public static void initFragment( Activity     parent,
                                     Fragment     fragment,
                                     Bundle       bundle
    ) {
        // Arguments are set before the transaction, because the platform rejects setArguments once
        // the fragment is active.
        fragment.setArguments( bundle );
        initFragmentWithTag( parent , fragment, null );
    }

    /**
     * Fragment 초기화.
     * FragmentManager의 Fragment Tag 설정
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     * @param bundle   Bundle
     */
    public static void initFragmentTag( Activity parent, Fragment fragment, Bundle bundle, String tag) {
    	
        fragment.setArguments( bundle );
        
        initFragmentWithTag( parent, fragment, tag);
    }    
    /**
     * Fragment 초기화.
     * FragmentManager, FragmentTransaction의 addToBackStack 메소드 사용을 위해
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     * @param bundle   Bundle
     */
    public static void initFragmentByBackStack( Activity     parent,
                                                Fragment     fragment,
                                                Bundle bundle
    ) {
        fragment.setArguments( bundle );
        
        initFragmentWithTagByBackStack( parent, fragment, null );
    }    

    /**
     * Fragment 초기화.
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     * @param bundle   Bundle
     * @param tag      Fragment Tag
     */
    public static void initFragment( Activity     parent,
                                     Fragment     fragment,
                                     Bundle       bundle,
                                     String       tag
    ) {
        fragment.setArguments( bundle );
        initFragmentWithTag( parent, fragment, tag );
    }

    /**
     * Fragment 초기화.
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     * @param tag      Fragment Tag
     */
    public static void initFragmentWithTag( Activity parent, Fragment fragment, String tag ) {
        // Nothing happens while the parent is finishing. commitAllowingStateLoss lets the commit
        // run even after state is saved, but the change may then be lost on restore.
        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add( getContentFrameViewId( parent ), fragment, tag );
            // show() makes the fragment visible even if it was hidden earlier.
            fragmentTransaction.show( fragment );
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * Fragment 초기화.
     * FragmentManager, FragmentTransaction의 addToBackStack 메소드 사용을 위해
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     * @param tag      Fragment Tag
     */
    public static void initFragmentWithTagByBackStack( Activity  parent, Fragment fragment, String  tag ) {
    	
        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            
            fragmentTransaction.add( getContentFrameViewId( parent ), fragment, tag );
            fragmentTransaction.show( fragment );
            // This adds an unnamed back stack entry, so Back or popFragment reverses this add.
            fragmentTransaction.addToBackStack( null );
            fragmentTransaction.commitAllowingStateLoss();
        }
    }    

    /**
     * Fragment 초기화.
     *
     * @param parent       부모 액티비티
     * @param fragment     Fragment
     * @param contentFrame Fragment를 붙이기 위한 컨테이너의 viewId
     */
    public static void initFragment( Activity parent, Fragment fragment, int contentFrame ) {
        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The caller's container id is used instead of the base layout's content frame, and no
            // tag is set.
            fragmentTransaction.add( contentFrame, fragment );
            fragmentTransaction.show( fragment );
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fragment 초기화.
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     */
    public static void initFragmentReplace( Activity parent, Fragment fragment ) {
        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes every fragment in the content frame before adding this one. Without
            // a back stack entry, that cannot be undone with Back.
            fragmentTransaction.replace( getContentFrameViewId( parent ), fragment );
            fragmentTransaction.show( fragment );
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fragment 초기화.
     *
     * @param parent       부모 액티비티
     * @param fragment     Fragment
     * @param bundle       Bundle
     */
    public static void initFragmentReplace( Activity     parent,
                                            Fragment     fragment,
                                            Bundle bundle
    ) {
        // Arguments are set even when the parent is finishing and no transaction follows.
        fragment.setArguments( bundle );

        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace( getContentFrameViewId( parent ), fragment );
            fragmentTransaction.show( fragment );
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fragment 초기화.
     *
     * @param parent       부모 액티비티
     * @param fragment     Fragment
     * @param bundle       Bundle
     * @param tag          다음에 설정할 Fragment Tag
     */
    public static void initFragmentReplaceTag( Activity     parent,
                                               Fragment     fragment,
                                               Bundle        bundle,
                                               String       tag) {
        fragment.setArguments( bundle );

        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The tag lets this fragment be found later with findFragmentByTag.
            fragmentTransaction.replace( getContentFrameViewId( parent ), fragment, tag);
            fragmentTransaction.show( fragment );
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fragment 초기화.
     *
     * @param parent   부모 액티비티
     * @param fragment Fragment
     * @param layoutId layout id
     */
    public static void initFragmentReplace( Activity parent, Fragment fragment, int layoutId ) {
        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The given id is a container view id, despite the parameter name.
            fragmentTransaction.replace( layoutId, fragment );
            fragmentTransaction.show( fragment );
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Fragment 초기화.
     *
     * @param parent         부모 액티비티
     * @param fragment       Fragment
     * @param addToBackStack BackStack에 추가할지 여부
     */
    public static void initFragment( Activity parent, Fragment fragment, boolean addToBackStack ) {
        if( ! parent.isFinishing() ) {
            FragmentManager fragmentManager      = parent.getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add( getContentFrameViewId( parent ), fragment, null );
            fragmentTransaction.show( fragment );
            // Only a true flag makes this add reversible through popFragment or Back.
            if( addToBackStack ) {
                fragmentTransaction.addToBackStack( null );
            }
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 현재 ContentFrameView의 Fragment 객체 얻기.
     *
     * @param parent 부모 액티비티
     * @return Fragment
     */
    public static Fragment getCurrentFragment( Activity parent ) {
        FragmentManager fragmentManager = parent.getFragmentManager();
        return fragmentManager.findFragmentById( getBaseFrameLayout( parent.getApplicationContext() ).getId() );
    }

    /**
     * 이전 Fragment를 Transaction에서 제거.
     *
     * @param parent 부모 액티비티
     */
    public static void popFragment( Activity parent ) {
        FragmentManager fragmentManager = parent.getFragmentManager();
        // popBackStack runs asynchronously. It only reverses transactions that were added to the
        // back stack: initFragmentByBackStack, initFragmentWithTagByBackStack, or initFragment
        // with true.
        fragmentManager.popBackStack();
    }
}
