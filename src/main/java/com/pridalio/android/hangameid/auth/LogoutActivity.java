/*
 * Shows a logout screen that lists the stored simple-login accounts and lets the user either log
 * out the current login token or delete single simple-login IDs. onCreate inflates the layout by
 * resource name and wires the views, and onResume rebuilds the account list each time it runs.
 * Logging out goes from doLogout to a server logout request, then resets the token, sets the
 * result and finishes. Deleting an ID goes from the confirmation dialog to removeSimpleId; the
 * logged-in ID first has its login token revoked in removeTokens, and every path ends in removeId
 * and postActionByRemoveSimpleId, which drop the local account and hide its row.
 */
package com.pridalio.android.hangameid.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridalio.android.hangameid.IxrorioID;
import com.pridalio.android.hangameid.IxrorioIDConstants;
import com.pridalio.android.hangameid.account.AccountHelper;
import com.pridalio.android.hangameid.base.BaseActivity;
import com.pridalio.android.hangameid.exception.IxrorioIDHttpException;
import com.pridalio.android.hangameid.http.AuthApi;
import com.pridalio.android.hangameid.log.Logger;
import com.pridalio.android.hangameid.ui.IxrorioIDAlertDialog;
import com.pridalio.android.hangameid.ui.ProgressDialogHelper;
import com.pridalio.android.hangameid.util.Utility;
import com.pridalio.android.hangameid.widget.IxrorioIDButtonView;
import com.pridalio.android.hangameid.widget.IxrorioIDTextLogoutView;
import com.pridalio.android.hangameid.widget.TitleMenuView;

import org.json.JSONArray;

/**
 * 함께플레이 로그아웃Activity.
 */
public class LogoutActivity extends BaseActivity {

    private static final String TAG = LogoutActivity.class.getSimpleName();

    private TitleMenuView titleMenuView;
    private IxrorioIDButtonView logoutButtonView;
    private TextView deleteSimpleTokenHelpTextView;
    /**
     * Inflated screen layout whose child views are looked up by tag; it stays null until onCreate
     * sets it, which displayLogoutInfo checks.
     */
    private View rootView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        // The layout is resolved by its resource name at runtime through Utility, so the name must
        // match a layout resource in the app.
        int layoutId = 
        		    Utility.getResourceId( 
        		    		      this.getApplicationContext(), 
        		    		      "com_pridalio_android_ixrorio_logout", 
        		    		      "layout" 
        		    );
        
        // Inflated with no parent; setContentView then attaches it as the whole screen.
        rootView = LayoutInflater
        		.from(this.getApplicationContext())
        		.inflate( layoutId, null );
        setContentView( rootView );
        
        // initView needs rootView already set, because every lookup goes through it.
        initView();
    }

    /**
     * View 초기화.
     */
    private void initView() {
        // Views are found by tag strings, so each tag here must match the one set in the layout
        // XML or the lookup returns null.
        titleMenuView = (TitleMenuView) rootView.findViewWithTag( "com_pridalio_android_ixrorio_title_menu_view");
        
        titleMenuView.setCenterTitle( 
        		Utility.getResourceString( 
        				                this.getApplicationContext(), 
                                        "com_pridalio_android_ixrorio_logout" 
                ) 
        );
        logoutButtonView = (IxrorioIDButtonView) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_btn");
        deleteSimpleTokenHelpTextView = (TextView) rootView.findViewWithTag( "com_pridalio_android_ixrorio_logout_sub_txt");
        
        // The main message is a format string filled with the configured service name, and it is
        // posted through Utility.runOnUiThread.
        Utility.runOnUiThread( 
        		new Runnable() {
        			@Override
        			public void run() {
        				( (TextView) rootView.findViewWithTag("com_pridalio_android_ixrorio_logout_main_txt")).setText(
        					String.format( 
        							Utility.getResourceString( 
        									                getApplicationContext(), 
                                                            "com_pridalio_android_ixrorio_logout_main_msg" 
                                      ), 
                               IxrorioID.getConfiguration().getServiceName() 
                            )
        				);
        		}
        	}
        );

        // Listeners are attached last because they use the fields found above.
        attachEvents();
    }

    /**
     * 이벤트 바인딩.
     */
    private void attachEvents() {
        // LEFT behaves like the back key and RIGHT closes the screen; any other event type is
        // ignored.
        titleMenuView.setTitleClickListener(
        		new TitleMenuView.TitleClickListener() {
        					@Override
        					public void onTitleClicked( TitleMenuView.TitleEventType eventType ) {
        						if (TitleMenuView.TitleEventType.LEFT.equals( eventType ) ) {
        							onBackPressed();
        						} 
        						else {
        							if (TitleMenuView.TitleEventType.RIGHT.equals( eventType ) ) {
        								 finish();
                             }
                    } 
                   }
        });

        logoutButtonView.setButtonClickListener( 
        		new IxrorioIDButtonView.ButtonClickListener() {
        			@Override
        			public void onClicked() {
        				doLogout();
        			}
        		}
        );
    }

    @Override
    protected void onResume() {
    	
        super.onResume();

        // With no auth token there is nothing to log out, so finish() is requested, but the method
        // goes on and still builds the list.
        if ( !IxrorioID.hasAuthToken() ) {
            finish();
        }
       
        // Runs on every resume, so accounts removed elsewhere drop out of the list.
        displayLogoutInfo();
    }

    /**
     * 로그아웃 동의 정보.
     */
    private void displayLogoutInfo() {
    	
        if ( rootView == null ) {
            Logger.w( TAG, "rootView should not be null." );
        } 
        else {
        	
            LinearLayout logoutIdsWrap = (LinearLayout) rootView.findViewWithTag( "com_pridalio_android_ixrorio_ids_wrap" );
           
            // Clearing first keeps repeated resumes from adding duplicate rows.
            logoutIdsWrap.removeAllViews();

            Account[] accounts = AccountHelper.getSimpleAccounts();

            for ( int i = 0 ; i < accounts.length ; i++ ) {
            
            	final Account account = accounts[i];

                int layoutId = Utility.getResourceId( 
                		                               this.getApplicationContext(),
                		                               "com_pridalio_android_ixrorio_logout_id_item", 
                		                                "layout" 
                		);
                
                final IxrorioIDTextLogoutView ixrorioIDTextLogoutView = 
                		(IxrorioIDTextLogoutView) this.getLayoutInflater().inflate( layoutId, null );

                // Rows get consecutive ids from DEFAULT_VIEW_ID; for example the third account
                // gets DEFAULT_VIEW_ID + 2.
                ixrorioIDTextLogoutView.setId( IxrorioIDConstants.DEFAULT_VIEW_ID + i );
                
                ixrorioIDTextLogoutView.setIdText( account.name );

                ixrorioIDTextLogoutView.setCheckClickListener( 
                		 new IxrorioIDTextLogoutView.CheckClickListener() {
                			 @Override
                			 public void onClicked() {
                				 // The row itself is passed along so it can be hidden once
                				 // deletion finishes.
                				 deleteSimpleToken( account , ixrorioIDTextLogoutView);
                			 }
                		  }
                 );

                 logoutIdsWrap.addView(ixrorioIDTextLogoutView);
            }

            // Copied into a final local so the Runnable below can read it.
            final int accountsCount = accounts.length;
            
            Utility.runOnUiThread( 
            		new Runnable() {
            			@Override
            			public void run() {
            				// The help text is shown only when at least one account is listed;
            				// with zero accounts it is cleared to an empty string.
            				if ( accountsCount > 0 ) {
            					deleteSimpleTokenHelpTextView.setText( 
            							Utility.getResourceString( 
            									getApplicationContext(), 
													       "com_pridalio_android_ixrorio_logout_sub_msg" 
            							 ) 
                             );
             
            				} 
            				else {
            					deleteSimpleTokenHelpTextView.setText( "" );
            				}
            			}
            		}
       );
       
      }
    }
        
    /**
     * 간편인증 정보 초기화.
     */
    private void deleteSimpleToken( final Account   account,  final View view ) {
        // A null account opens no dialog.
        if ( account != null ) {
        	
            // Confirmation dialog with no title; only the delete button runs removeSimpleId, while
            // the cancel button has no listener.
            IxrorioIDAlertDialog.show( 
            		   this, 
            		   null, 
            		   Utility.getResourceString( 
            				                  this.getApplicationContext(),
            				                  "com_pridalio_android_ixrorio_simple_login_id_delete_msg" 
            		    ),
                        Utility.getResourceString( 
                        		           this.getApplicationContext(), 
							                       "com_pridalio_android_ixrorio_delete"
                        ), 
                        new DialogInterface.OnClickListener() {
				             public void onClick( DialogInterface dialogInterface , int which ) {				
				            	 removeSimpleId( account, view );
				             }
			          },
			          
                      Utility.getResourceString( this.getApplicationContext(), "com_pridalio_android_ixrorio_cancel"),
                      null, 
                      true 
             );
        }
    }

    /**
     * 로그아웃.
     */
    private void doLogout() {

    	/*
    	 * 로딩 프로그레스바.
    	 */
        ProgressDialogHelper.showProcessingDialog( this );

        // The server request is made only when a login token exists.
        AuthToken authToken = AuthManager.getInstance().getAuthToken();
        if ( authToken != null ) {
            final Activity activity = this;

            // Asks the server to revoke the login token, sending the configured client id and the
            // access token.
            AuthApi.requestLogoutIxrorioToken( 
            		      IxrorioID.getConfiguration().getClientId(), 
            		      authToken.accessToken,
                          new AuthApi.AuthApiCallback<JSONArray>() {
            	                  @Override
            	                  public void onSuccess( JSONArray data ) {
            	                      // On success the local token is cleared, the caller's result
            	                      // is set, the dialog is hidden and the screen closes, in
            	                      // that order.
            	                      AuthManager.getInstance().resetAuthToken();
            	
            	                      AuthManager.setActivityResult( activity, null );
            	
            	                      ProgressDialogHelper.hideProcessingDialog();
            	
            	                      finish();
            	                    }
            	                    
            	                    @Override
            	                    public void onError( Exception error ) {
            	                    	
            	                        ProgressDialogHelper.hideProcessingDialog();

                                        // An HTTP error while there is no data connection keeps
                                        // the token and shows the network alert, so the user stays
                                        // here and can retry.
                                        if ( error instanceof IxrorioIDHttpException && !isDataConnected() ) {
                                            showMsgNetworkAvailable();
                                          /*
                                           * HTTP 에러가 아닌 경우나 네트워크가 연결이 된 상태의 경우들에서
                                          * finish()가 동작되도록 한다.
                                          */            	
                                        }
                            	        else {
                            	            // Any other failure still clears the local token and
                            	            // closes the screen as a finished logout.
                            	            AuthManager.getInstance().resetAuthToken();
                            	
                            	            Logger.w( TAG, 
                            	            		        "doLogout() failed : " + error.toString()
                            	            );
                            	
                            	            AuthManager.setActivityResult( activity, null );
                                        
                            	            finish();
                               }
            	      }
                }
            );
        }
    }

    /**
     * 간편인증 정보 삭제.
     */
    private void removeSimpleId( @NonNull final Account   account , @NonNull final View    view ) {
    	
        // Only the ID that equals the current token's loginID also has its login token revoked;
        // the null check reads AuthManager, while loginID is read through IxrorioID.
        if ( AuthManager.getInstance().getAuthToken() != null && account.name.equals( IxrorioID.getAuthToken().loginID ) ) {
            removeTokens( account, view);
        } 
        else {
            // Other IDs only have their simple token removed, and the screen stays open.
            removeId( account, view, PostActionType.DO_NOTHING );
        }
    }

    /**
     * 함께플레이 토큰 삭제 관련.
     */
    private void removeTokens( @NonNull final Account account,  @NonNull final View view ) {
    	
        // The dialog stays up until postActionByRemoveSimpleId or the network-error branch hides
        // it.
        ProgressDialogHelper.showProcessingDialog( this );

        AuthToken authToken = AuthManager.getInstance().getAuthToken();
        if ( authToken != null ) {
            AuthApi.requestLogoutIxrorioToken( 
            		 IxrorioID.getConfiguration().getClientId(), 
            		 authToken.accessToken,
                     new AuthApi.AuthApiCallback<JSONArray>() {
                          @Override
                          public void onSuccess( JSONArray data ){
                             AuthManager.getInstance().resetAuthToken();

                             // CLOSE_VIEW is used because the logged-in user's ID is being
                             // deleted.
                             removeId( account, view, PostActionType.CLOSE_VIEW );
                          }
           
                   @Override
                   public void onError( Exception error ) {
                       // Same rule as in doLogout: the network alert is shown only for an HTTP
                       // error with no data connection.
                       if ( error instanceof IxrorioIDHttpException && !isDataConnected() ) {
                           ProgressDialogHelper.hideProcessingDialog();

                           showMsgNetworkAvailable();
                           
                       }
                       else {                    	 
                           // Other errors still reset the token and go on with removing the ID.
                           AuthManager.getInstance().resetAuthToken();
                           removeId( account, view, PostActionType.CLOSE_VIEW );
                      }
                   }
               }
           );
       }
    }

    /**
     * Revokes the simple token stored for the account name on the server, then hands off to
     * postActionByRemoveSimpleId; postActionType decides whether the screen closes.
     */
    private void removeId( final Account account, final View view, @Nullable final PostActionType postActionType ) {
    	
        // The simple token is looked up by account name through AccountHelper.
        AuthApi.requestLogoutSimpleToken( 
        		                    AccountHelper.getToken( account.name ),
                                    new AuthApi.AuthApiCallback<JSONArray>() {
                                             @Override
                                            public void onSuccess( JSONArray data ) {
                                              postActionByRemoveSimpleId(  account, view, postActionType  );
                                            }
        @Override
      public void onError( Exception error ) {
           // The network alert is shown only outside the CLOSE_VIEW flow, so a DO_NOTHING deletion
           // keeps the account and can be retried.
           if ( error instanceof IxrorioIDHttpException && !isDataConnected() && !postActionType.equals( PostActionType.CLOSE_VIEW ) ) {
             ProgressDialogHelper.hideProcessingDialog();

             showMsgNetworkAvailable();
         }
        	            else {              	
               // Other failures are only logged, and the local removal goes ahead.
               Logger.w( TAG, "AuthApi.requestLogoutSimpleToken() call onError():" );             
                            // The post action is kept, so the CLOSE_VIEW flow, whose login token is
                            // already reset, still closes the screen as a logout.
                            postActionByRemoveSimpleId( account, view, postActionType );
                 }
           }
      }
    );
  }

    /**
     * Final step of every ID deletion: hides the dialog, drops the local account and updates the
     * UI.
     */
    private void postActionByRemoveSimpleId( final Account       account,
                                             final  View           view,
                                             @Nullable final PostActionType postActionType
                ) {
        ProgressDialogHelper.hideProcessingDialog();

        // The local account is removed whatever the server replied, since both callbacks reach
        // this method.
        removeSimpleToken( account );
        
        Utility.runOnUiThread( 
        		new Runnable() {
        			@Override
        			public void run() {
        				// UI changes are skipped once the activity is finishing.
        				if ( !isFinishing() ) {
        					// The row is hidden, not removed; the next onResume rebuilds the list.
        					view.setVisibility( View.GONE );
        					if ( postActionType != null && postActionType.equals( PostActionType.CLOSE_VIEW )) {
        						// RESULT_OK is set directly here, whereas doLogout sets its result
        						// through AuthManager.setActivityResult.
        						setResult( RESULT_OK );
        						finish();
        					}
       				     }
        				} 
        		}
        );
    }

    /**
     * 간편인증 정보 제거.
     */
    private void removeSimpleToken( Account account ) {
    	AccountHelper.removeSimpleAccount( this.getApplicationContext(), account.name, false );
    }
    
    /**
     * 간편인증 ID 삭제의 경우 후속 작업.
     */
    private enum PostActionType {
        DO_NOTHING, /* 아무런 작업을 하지 않음.*/
        CLOSE_VIEW  /* 동의 화면까지 종료 */
    }
}
