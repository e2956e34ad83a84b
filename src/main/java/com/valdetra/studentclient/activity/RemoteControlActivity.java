/*
 * Shows a remote desktop over VNC inside a hardware-rendered SurfaceView and turns local touches
 * and keys into remote pointer and key events. initViews builds the UI, reads the main teacher's
 * address and starts the VNC wrapper; when vncSuccess or a RenderEvent arrives, initState fits the
 * framebuffer into the measured content area once and lays out the surface. mCurrentMatrix maps
 * the fitted framebuffer rect to view coordinates, and every pan, zoom and boundary check edits it
 * before layoutDrawScreen moves the surface to match. PrivateOnTouch is the touch entry point: it
 * feeds the scale and gesture detectors, turns taps into clicks, turns one-finger drags into mouse
 * drags or scroll keys, and turns two-finger moves into zooming or panning. The flags
 * mCurrentState, isMoving, isMove, isScale and isMouseDown are shared by these paths and decide
 * which one handles each event.
 */
package com.valdetra.studentclient.activity;

import android.androidVNC.ConnectionBean;
import android.androidVNC.MetaKeyBean;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.RefreshHomeUIEvent;
import com.valdetra.studentclient.events.RenderEvent;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.floatpanel.CustomPannelFloatWindow;
import com.renvifen.studentclient.floatpanel.FloatWindowService;
import com.squareup.otto.Subscribe;
import com.evnetia.activity.VncEncapsulation;
import com.evnetia.callback.VncCallback;
import com.evnetia.popwindow.RemoteControlDirectorPopwindow;
import com.evnetia.popwindow.RemoteControlSettingPopwindow;
import com.evnetia.view.MyInputConnection;
import com.evnetia.view.MyInputConnectionView;
import com.evnetia.view.RemoteControlItemLayout;
import com.evnetia.view.VisableRelativeLayout;
import com.evnetia.view.VisableRelativeLayout1;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class RemoteControlActivity extends ActivityBase implements View.OnClickListener, VncCallback, VisableRelativeLayout.KeyBoardListener
{

	private Context mContext;

	/**
	 * Created in initUI before any listener can fire; every pointer, key, text and display-size
	 * update goes through it, and onDestroy closes its connection.
	 */
	private VncEncapsulation mVncEncapsulation;

	/**
	 * Created when the activity is constructed, so the VNC callbacks post their dialog and layout
	 * work through it onto that thread.
	 */
	private Handler mHandler = new Handler();

	private ViewGroup mDrawContainer;
	private VisableRelativeLayout mDrawPictureLl;
	private SurfaceView mDrawPictureSf;
	private ImageView mDirectorIv;
	private ImageView mKeyboardIv;
	private ImageView mSettingIv;
	private LinearLayout mBottomLL;
	private VisableRelativeLayout1 mBottomRl;
	private LinearLayout mPackUpLL;
	private ImageView mPackUpIv;
	private MyInputConnectionView mMyInputConnectionView;
	/**
	 * Bounds of the bottom bar, captured just before the soft keyboard is shown and handed to
	 * mBottomRl.
	 */
	private Rect mKeyBoardRect;
	private InputMethodManager mInputMethodManager;
	private LinearLayout mToolsLl;
	private ConnectionBean mConnectionBean;
	private ProgressDialog mProgressDialog;
	private GestureDetector mGestureDetector;
	private MyOnGestureListener mMyOnGestureListener;
	private RemoteControlDirectorPopwindow mDirectorPopwindow;
	private RemoteControlSettingPopwindow mSettingPopwindow;
	/**
	 * Delivers the PLAN-mode scroll keys queued by onTouchMove with a 100 ms delay. Message 0
	 * sends scroll-down and message 1 sends scroll-up, so a finger moving up the screen queues 0
	 * and scrolls the remote content down.
	 */
	private Handler mScrollerHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			final int what = msg.what;
			if(what == 0)
			{
				doScrollDown();
			}
			if(what == 1)
			{
				doScrollUp();
			}
		}
	};

	/**
	 * Static, so it outlives this activity instance; when true, one-finger drags are sent as mouse
	 * drags even in PLAN mode.
	 */
	private static boolean mFixedDragMode = false;
	/**
	 * Set true in initViews and false in onDestroy.
	 */
	public static boolean isControling = false;

	/**
	 * 设置是否固定为拖动模式
	 */
	public static void setFixedDragMode(boolean b)
	{
		mFixedDragMode = b;
	}

	/**
	 * Passes the listener straight to the platform detector; because MyOnGestureListener also
	 * implements OnDoubleTapListener, the platform constructor wires up double-tap callbacks too.
	 */
	class MyGestureDetector extends GestureDetector
	{

		public MyGestureDetector(Context context, GestureDetector.OnGestureListener listener)
		{
			super(context, listener);
		}

	}

	/**
	 * Only long press, confirmed single tap and double tap do anything, and each is skipped while
	 * isMoving is set so a drag in progress never also clicks. onDown, onScroll, onFling and
	 * onSingleTapUp return false, so the detector reports an event as consumed mainly when
	 * onDoubleTap fires on the second press.
	 */
	class MyOnGestureListener implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
	{

		@Override
		public boolean onDown(MotionEvent e)
		{
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e)
		{
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e)
		{
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			return false;
		}

		/**
		 * Sends a press and release at the touch point through the three-argument
		 * processPointerEvent overload.
		 */
		@Override
		public void onLongPress(MotionEvent e)
		{
			if(!isMoving)
				doLongPressedClick(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return false;
		}

		/**
		 * Shows the fading circle first, then sends the click to the remote side.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			//正好是单击事件
			if(!isMoving)
			{
				doClickState(e);
				doSingleClick(e);
			}
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if(!isMoving)
			{
				doClickState(e);
				doDoubleClick(e);
			}
			return true;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e)
		{

			return false;
		}

	}

	/**
	 * Installed on mDrawPictureLl in initViews, after both detectors exist, because onTouchOld
	 * dereferences them on every event.
	 */
	class PrivateOnTouch implements View.OnTouchListener
	{

		/**
		 * Previous and latest copies of two-finger events; the latest is compared with
		 * startMultiMotionEvent to compute pan offsets.
		 */
		private MotionEvent mMutiLastMotionEvent;
		private MotionEvent mMutiCurrentMotionEvent;
		/**
		 * Previous and current finger positions, compared by the canMove and canScroll helpers to
		 * find the direction of motion.
		 */
		private PointF mLastPoint = new PointF();
		private PointF mCurrentPoint = new PointF();

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			// Every event takes the onTouchOld path.
			return onTouchOld(v, event);
		}

		/**
		 * Sends each single-finger down, move and up straight to the remote side, with no
		 * gestures, zoom or delay.
		 */
		private boolean onTouchTest(View v, MotionEvent event)
		{
			switch(event.getAction() & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					isMove = false;
					doMoveDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					doMoveing(event);
					break;
				case MotionEvent.ACTION_UP:
					doMoveUp(event);
					break;
			}
			return true;
		}

		boolean isUselessEvent(MotionEvent event)
		{
			return true;
		}

		/**
		 * The scale detector must see the event before the state machine runs, so that
		 * onScaleBegin can set isScale before the ZOOM move branch reads it.
		 */
		private boolean onTouchOld(View v, MotionEvent event)
		{
			final int action = event.getAction() & MotionEvent.ACTION_MASK;

			// Runs even for events the gesture detector then consumes, so onScaleBegin and
			// onScaleEnd keep isScale and mCurrentState in step.
			mScaleGestureDetector.onTouchEvent(event);

			//根据前导事件判断是否响应
			if(mGestureDetector.onTouchEvent(event))
			{
				//手势处理部分
				switch(action)
				{
					case MotionEvent.ACTION_DOWN:
						Log.i("cjy", "run in gesture");
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						Log.i("cjy", "run in gesture");
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_POINTER_UP:
						break;
				}
				return true;
			}

			// Reached only when the gesture detector did not consume the event.
			switch(action)
			{
				case MotionEvent.ACTION_DOWN:

					// Snapshot the matrix and enter DRAG; setmCurrentState also stamps
					// mLastPressTime, which starts the 200 ms dead zone checked in onTouchMove.
					isMoving = false;
					savedMatrix.set(mCurrentMatrix);
					start.set(event.getX(), event.getY());

					Log.i("cjy", "onTouch ACTION_DOWN point:X:" + start.x + "Y:" + start.y);
					setmCurrentState(State.DRAG);

					mCurrentPoint.set(event.getX(), event.getY());
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger starts a pinch only if no drag is already sending moves.
					if(!isMoving)
					{
						isMove = false;
						isScale = false;
						oldDist = spacing(event);
						Log.i("oldDist=", "oldDist=" + oldDist);
						// oldDist later divides newDist to get the zoom factor, so fingers 10 px
						// or closer are ignored. Example: pointers at (100,100) and (106,108) are
						// exactly 10 apart, and the state stays DRAG.
						if(oldDist > 10)
						{
							//还原成MotionEvent对象
							mMutiCurrentMotionEvent = MotionEvent.obtain(event);
							// Pan offsets are measured from this starting event against
							// savedMatrix, not added step by step, so rounding does not build up
							// across moves.
							startMultiMotionEvent = MotionEvent.obtain(event);

							savedMatrix.set(mCurrentMatrix);
							midPoint(mid, event);

							mCurrentPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);

							setmCurrentState(State.ZOOM);
							Log.i("mode=ZOOM", "mode=ZOOM");
						}
					}
					break;
				case MotionEvent.ACTION_MOVE:
					onTouchMove(event);
					break;
				case MotionEvent.ACTION_UP:
					// A release is sent only in the modes where onTouchMove can have sent a press:
					// mouse mode, fixed drag mode or pen mode. doMoveUp itself does nothing unless
					// isMouseDown is set.
					if(mCurrentState == State.DRAG)
					{
						if(mMode == Mode.MOUSE || mFixedDragMode)
						{
							doMoveUp(event);
						}
						else
						{
							if(mRemoteControlItemLayout.isOpenPen())
							{
								doMoveUp(event);
							}
						}
					}
					// Clearing every flag on the last finger up means the next gesture starts from
					// a clean state.
					setmCurrentState(State.NONE);
					isMove = false;
					isMoving = false;
					isScale = false;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// If both mouse mode and pen mode apply, the second doMoveUp call is a no-op
					// because the first cleared isMouseDown.
					if(mCurrentState == State.DRAG)
					{
						if(mMode == Mode.MOUSE)
						{
							doMoveUp(event);
						}
						if(mRemoteControlItemLayout.isOpenPen())
						{
							doMoveUp(event);
						}
					}
					// Going to NONE here means the finger still down is ignored until a fresh
					// ACTION_DOWN.
					setmCurrentState(State.NONE);
					isMove = false;
					isMoving = false;
					isScale = false;
					Log.i("cjy", "mode=NONE ACTION_POINTER_UP");
					break;

			}
			return true;
		}

		private boolean onTouchMove(MotionEvent event)
		{
			if(mCurrentState == State.DRAG)
			{
				// Pen mode skips the 200 ms dead zone and the mode check: the first move presses
				// at the current point, and later moves drag.
				if(mRemoteControlItemLayout.isOpenPen())
				{
					if(!isMoving)
					{
						doMoveDown(event);
						doMoveing(event);
						isMoving = true;
					}
					else
					{
						doMoveing(event);
					}
					return true;
				}
				long curtime = System.currentTimeMillis();
				//手指按下后200毫秒内的事件均不响应
				if(curtime - mLastPressTime < 200)
				{
					return true;
				}

				if(mMode == Mode.MOUSE || mFixedDragMode)
				{
					if(!isMoving)
					{
						doMoveDown(event);
						doMoveing(event);
						isMoving = true;
					}
					else
					{
						doMoveing(event);
					}
				}
				else if(mMode == Mode.PLAN)
				{
					// mLastPoint takes over the old current object and mCurrentPoint gets a fresh
					// one, so the two never alias. A pending scroll in the opposite direction is
					// cancelled, and a pending one in the same direction is not queued again,
					// which limits scrolling to about one key per 100 ms.
					mLastPoint = mCurrentPoint;
					PointF mPointF = new PointF(event.getX(), event.getY());
					mCurrentPoint = mPointF;
					if(canScrollUp(mLastPoint, mCurrentPoint))
					{
						if(!mScrollerHandler.hasMessages(0))
						{
							if(mScrollerHandler.hasMessages(1))
								mScrollerHandler.removeMessages(1);
							mScrollerHandler.sendEmptyMessageDelayed(0, 100);
						}
					}
					else if(canScrollDown(mLastPoint, mCurrentPoint))
					{
						if(!mScrollerHandler.hasMessages(1))
						{
							if(mScrollerHandler.hasMessages(0))
								mScrollerHandler.removeMessages(0);
							mScrollerHandler.sendEmptyMessageDelayed(1, 100);
						}
					}
				}
			}
			else if(mCurrentState == State.ZOOM)
			{
				float newDist = spacing(event);
				// Same 10 px floor as at pointer down.
				if(newDist > 10f)
				{
					mMutiLastMotionEvent = mMutiCurrentMotionEvent;
					//还原成MotionEvent对象
					mMutiCurrentMotionEvent = MotionEvent.obtain(event);
					// Until the scale detector begins, a two-finger move counts as a pan;
					// onScaleBegin can later switch it to zoom by setting isScale and clearing
					// isMove.
					if(!isScale && !isMove)
					{
						isMove = true;
						isScale = false;
					}
					if(isScale)
					{
						// Zoom is applied to the matrix saved at pointer down, so the factor is
						// the total for the gesture and is not compounded. Example: oldDist 200
						// and newDist 300 give factor 1.5 about mid.
						mCurrentMatrix.set(savedMatrix);
						float scale = newDist / oldDist;
						zoom(scale, mid.x, mid.y);
						checkScaleBoundaryView();
					}
					else if(isMove)
					{
						mLastPoint = mCurrentPoint;
						mCurrentPoint = new PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);

						// Pen mode keeps the view fixed during two-finger moves.
						if(!mRemoteControlItemLayout.isOpenPen())
						{
							mCurrentMatrix.set(savedMatrix);

							// Offset of the current finger midpoint from the start midpoint.
							// Example: start mid x 400 and current mid x 460 give deltaX 60.
							float deltaX = getMutipleX(mMutiCurrentMotionEvent) - getMutipleX(startMultiMotionEvent);
							float deltaY = getMutipleY(mMutiCurrentMotionEvent) - getMutipleY(startMultiMotionEvent);

							isCheckTopAndBottom = isCheckLeftAndRight = true;

							initViewSize();

							RectF rectF = getMatrixRectF();

							int left = (int) rectF.left;
							int top = (int) rectF.top;
							int right = (int) rectF.right;
							int bottom = (int) rectF.bottom;
							int width = (int) rectF.width();
							int height = (int) rectF.height();

							float mCompareWidth;
							float mCompareHeight;
							if(isHorizitionFixScale)
							{
								mCompareWidth = mInitWidth;
								mCompareHeight = mInitHeight;
							}
							else
							{
								mCompareWidth = mContentWidth;
								mCompareHeight = mContentHeight;
							}
							// When the image is wider than the reference width, a move that would
							// push an edge sitting exactly on the border further inward is
							// cancelled on that axis.
							if(rectF.width() > mCompareWidth)
							{
								if(rectF.left == 0 && canMoveRight(mLastPoint, mCurrentPoint))
								{
									deltaX = 0;
								}
								if(rectF.right == mCompareWidth && canMoveLeft(mLastPoint, mCurrentPoint))
								{
									deltaX = 0;
								}
							}

							if(rectF.height() > mCompareHeight)
							{
								if(rectF.top == 0 && canMoveBottom(mLastPoint, mCurrentPoint))
								{
									deltaY = 0;
								}
								if(rectF.bottom == mCompareHeight && canMoveTop(mLastPoint, mCurrentPoint))
								{
									deltaY = 0;
								}
							}

							float mBorderX;
							float mBorderY;
							if(isHorizitionFixScale)
							{
								mBorderX = mInitWidth;
								mBorderY = mInitHeight;
							}
							else
							{
								mBorderX = mContentWidth;
								mBorderY = mContentHeight;
							}

							// mInitWidth and mInitHeight are the fitted size at scale 1, so at
							// minimum zoom that axis cannot pan, and checkMoveBoundaryView is told
							// to leave it alone.
							if(rectF.width() <= mInitWidth)
							{
								deltaX = 0;
								isCheckLeftAndRight = false;
							}
							if(rectF.height() <= mInitHeight)
							{
								deltaY = 0;
								isCheckTopAndBottom = false;
							}

							mCurrentMatrix.postTranslate(deltaX, deltaY);

							//对比设置的移动参数与移动完成后的参数

							final float[] values = new float[9];
							mCurrentMatrix.getValues(values);

							RectF mRectf = getMatrixRectF();
							int mLeft = (int) mRectf.left;
							int mTop = (int) mRectf.top;
							int mRight = (int) mRectf.right;
							int mBottom = (int) mRectf.bottom;
							int mWidth = (int) mRectf.width();
							int mHeight = (int) mRectf.height();

							// Pulls any edge that moved past the border back into place, then
							// relayouts the surface.
							checkMoveBoundaryView();
						}
					}

				}
			}
			return true;
		}

	}

	/**
	 * NONE is idle, DRAG is one finger down, and ZOOM is a two-finger pinch or pan.
	 */
	static enum State
	{
		NONE, ZOOM, DRAG
	}

	/**
	 * PLAN turns one-finger drags into scroll keys; MOUSE turns them into press, move and release.
	 * They are stored in preferences as "scroller" and "mouse".
	 */
	public static enum Mode
	{
		PLAN, MOUSE
	}

	/**
	 * 最大放大倍数
	 */
	private float mMaxScale = 3.0f;
	/**
	 * 最小缩小狀態，初始狀態
	 */
	private float mMinScale = 1.0f;

	/**
	 * 初始化宽度
	 */
	private int mInitWidth = 1920;
	/**
	 * 初始化高度
	 */
	private int mInitHeight = 1080;

	/**
	 * Holds only uniform scale and translation, applied through postScale, postTranslate and set;
	 * it maps the rect (0,0,mInitWidth,mInitHeight) to view coordinates.
	 */
	private Matrix mCurrentMatrix = new Matrix();
	private State mCurrentState = State.NONE;

	/** 拖动模式下，手指落下时变换矩阵的保存 */
	private Matrix savedMatrix = new Matrix();
	/** 拖动模式下，落下的手指位置 */
	private PointF start = new PointF();
	/**
	 * Pinch centre, set once at pointer down and reused for every zoom step of that gesture.
	 */
	private PointF mid = new PointF();

	/**
	 * Cleared during a pan for any axis the image does not overflow, so checkMoveBoundaryView
	 * skips that axis.
	 */
	private boolean isCheckTopAndBottom = true;
	private boolean isCheckLeftAndRight = true;

	/**
	 * Which kind of two-finger gesture is running: isScale is set by the scale detector, isMove by
	 * the first ZOOM move that arrives without it.
	 */
	private boolean isMove;
	private boolean isScale;
	/**
	 * Finger spacing at pinch start, always above 10 when used.
	 */
	private float oldDist;
	private MotionEvent startMultiMotionEvent;

	private Mode mMode = Mode.PLAN;

	private RemoteControlItemLayout mRemoteControlItemLayout;

	/**
	 * isOnceOk makes initState fit only once; isInitOnce becomes true after the user first toggles
	 * the keyboard; isOnGlobalOnce limits the layout listener to one run.
	 */
	private boolean isOnceOk = false;
	private boolean isInitOnce = false;
	private boolean isOnGlobalOnce = false;

	/**
	 * 内容高度，主要是减去状态栏高度和标示栏高度
	 */
	private int mContentHeight;
	/**
	 * 内容宽度，主要是减去工具栏宽度
	 */
	private int mContentWidth;

	/**
	 * 为true时水平方向全部占满,false时垂直方向全部占满
	 */
	private boolean isHorizitionFixScale = true;

	/**
	 * Changes only the in-memory mode; the saved preference is left as it was.
	 */
	public void setmMode(Mode mMode)
	{
		this.mMode = mMode;
	}

	public int getmInitWidth()
	{
		return mInitWidth;
	}

	public int getmInitHeight()
	{
		return mInitHeight;
	}

	public State getmCurrentState()
	{
		return mCurrentState;
	}

	/**
	 * Every state change also restamps mLastPressTime, which resets the 200 ms move dead zone.
	 */
	public void setmCurrentState(State mCurrentState)
	{
		this.mCurrentState = mCurrentState;
		mLastPressTime = System.currentTimeMillis();
	}

	private long mLastPressTime = 0;

	public float getmMaxScale()
	{
		return mMaxScale;
	}

	public float getmMinScale()
	{
		return mMinScale;
	}

	/**
	 * MSCALE_X is the current zoom because the matrix holds no rotation or skew; 1.0 is the fitted
	 * view.
	 */
	public float getmCurrentScale()
	{
		float[] values = new float[9];
		mCurrentMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 缩放，传入缩放参数
	 *
	 * @param factor 因子
	 * @param fX     x缩放的中心点
	 * @param fY     y缩放的中心點
	 */
	public void zoom(float factor, float fX, float fY)
	{
		initViewSize();

		//计算出当前矩阵的缩放因子
		float scale = getmCurrentScale();
		//达不到最大倍数且要放大或者大于最小倍数且要缩小才执行，否则不执行setScale方法
		if ((scale < mMaxScale && factor > 1) || (scale > mMinScale && factor < 1))
		{
			//factor 的值，缩小最多缩小到最小倍数，扩大最多扩大到最大倍数
			if (factor * scale < mMinScale)
			{
				factor = mMinScale / scale;
			}
			if (factor * scale > mMaxScale)
			{
				factor = mMaxScale / scale;
			}

			mCurrentMatrix.postScale(factor, factor, fX, fY);

			final float[] values = new float[9];
			mCurrentMatrix.getValues(values);
			RectF mRectf = getMatrixRectF();
			int mLeft = (int) mRectf.left;
			int mTop = (int) mRectf.top;
			int mRight = (int) mRectf.right;
			int mBottom = (int) mRectf.bottom;
			int mWidth = (int) mRectf.width();
			int mHeight = (int) mRectf.height();
		}
	}

	/**
	 * Returns a new RectF each call, so callers may change it freely.
	 */
	public RectF getMatrixRectF()
	{
		Matrix matrix = mCurrentMatrix;
		RectF rect = new RectF();
		rect.set(0, 0, mInitWidth, mInitHeight);
		matrix.mapRect(rect);
		return rect;
	}

	/**
	 * Expects at least two pointers in the event; callers use it only on pointer-down and
	 * ZOOM-state moves.
	 */
	public float spacing(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	public void midPoint(PointF point, MotionEvent event)
	{
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private ScaleListener mScaleListener = new ScaleListener();
	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Besides supplying the layout, registers this activity with the app-wide activity manager.
	 */
	@Override
	public int getContentLayoutId()
	{
		AppActivityMannager.getInstance().addActivity(this);
		return R.layout.remote_control_layout;
	}

	/**
	 * Marks only the start and end of a pinch; the actual scaling is computed in onTouchMove from
	 * its own finger spacing.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			setmCurrentState(State.ZOOM);
			Log.i("cjy", "execute onScaleBegin");
			isScale = true;
			isMove = false;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			super.onScaleEnd(detector);
			setmCurrentState(State.NONE);
			Log.i("cjy", "execute onScaleEnd");
			isScale = false;
			isMove = false;
		}
	}

	@Override
	public void initListeners()
	{
	}

	/**
	 * initUI creates the VNC wrapper and views before initConnection fills the target, and the
	 * renderer surface must exist before the touch listener is installed. VNC starts only when an
	 * address was found.
	 */
	@Override
	public void initViews()
	{
		BusProvider.getUIInstance().register(this);
		mContext = this;
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initUI();
		RemoteControlActivity.isControling = true;
		CustomPannelFloatWindow.mLoadingRemoteControl = true;

		initConnection();
		ELCPlay.screenRecvSetKeepRatio(false);
		// 通知老师开启服务,直接传客户端的连接状态
		LTaskCommonCmdSender.sendRemoteControl(true);
		// setZOrderMediaOverlay puts this surface above other media surfaces in the window, so the
		// remote screen is drawn on top.
		mDrawPictureSf = ViERenderer.CreateHwRenderer(this);
		mDrawPictureSf.setZOrderMediaOverlay(true);
		mDrawPictureLl.addView(mDrawPictureSf);
		if(!TextUtils.isEmpty(mConnectionBean.getAddress()))
		{
			mVncEncapsulation.setVncCallback(this);
			mVncEncapsulation.initializeVnc(mConnectionBean);
		}

		mMyOnGestureListener = new MyOnGestureListener();
		mGestureDetector = new MyGestureDetector(this, mMyOnGestureListener);
		mScaleGestureDetector = new ScaleGestureDetector(this, mScaleListener);
		mDrawPictureLl.setOnTouchListener(new PrivateOnTouch());
	}

	@Override
	public void initData()
	{

	}

	@Override
	public boolean handleMessage(Message arg0)
	{
		return false;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isControling = false;
		CustomPannelFloatWindow.mLoadingRemoteControl = false;
		BusProvider.getUIInstance().unregister(this);
		mVncEncapsulation.closeConnection();
		if(mInputMethodManager.isActive())
		{
			mInputMethodManager.hideSoftInputFromInputMethod(mMyInputConnectionView.getWindowToken(), 0);
		}
		// 老师去掉远程控制状态
		FloatWindowService.getmCustomPannelFloatWindow().getmCustomPannelLinelayout().refreshState();
		LTaskCommonCmdSender.sendRemoteControl(false);
		if(mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
		RefreshHomeUIEvent rhuie = new RefreshHomeUIEvent(false);
		BusProvider.getUIInstance().post(rhuie);
	}

	@Override
	public void keyBorad(boolean isShowKeyBoard)
	{
		Log.i("cjy", "keyboard:" + isShowKeyBoard);
		if(isShowKeyBoard)
		{
			if(isInitOnce)
				mPackUpLL.setVisibility(View.VISIBLE);
		}
		else
		{
			mPackUpLL.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent evt)
	{
		boolean ret = true;

		switch(keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				ret = true;
				break;
			case KeyEvent.KEYCODE_MENU:
				ret = super.onKeyDown(keyCode, evt);
				break;
			case KeyEvent.KEYCODE_VOLUME_UP:
			{
				ret = super.onKeyDown(keyCode, evt);
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				ret = super.onKeyDown(keyCode, evt);
				break;
			default:
				if(!defaultKeyHandler(keyCode, evt))
					ret = super.onKeyDown(keyCode, evt);
		}
		return ret;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent evt)
	{
		Log.i("cjy", "onKeyUp keyCode:" + keyCode + "action:" + evt.getAction());
		switch(keyCode)
		{
			case KeyEvent.KEYCODE_MENU:
				return super.onKeyUp(keyCode, evt);

			case KeyEvent.KEYCODE_VOLUME_UP:
				return super.onKeyDown(keyCode, evt);

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return super.onKeyDown(keyCode, evt);

			default:
				if(!defaultKeyHandler(keyCode, evt))
					return super.onKeyDown(keyCode, evt);
				break;
		}

		return true;
	}

	/**
	 * The VNC wrapper gets the key first; if it declines, the result of super.onKeyUp is returned.
	 */
	boolean defaultKeyHandler(int keyCode, KeyEvent evt)
	{
		if(mVncEncapsulation.processLocalKeyEvent(keyCode, evt))
			return true;
		else
			return super.onKeyUp(keyCode, evt);
	}

	@Override
	public boolean onKeyMultiple(final int keyCode, final int repeatCount, final KeyEvent event)
	{
		Log.i("cjy", "onKeyMultiple keyCode:" + keyCode + "repeatCount:" + repeatCount + "action:" + event.getAction());
		if(mMyInputConnectionView != null)
		{
			MyInputConnection mMyInputConnection = mMyInputConnectionView.getmMyInputConnection();
			if(mMyInputConnection != null)
			{
				String mCommitText = mMyInputConnection.getmCommitText();
				if(!TextUtils.isEmpty(mCommitText))
				{
					sendText(mCommitText);
				}
			}
		}
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}

	private void sendText(String text)
	{
		mVncEncapsulation.sendString(text);
	}

	@Subscribe
	public void onAllowControl(RenderEvent mRenderEvent)
	{
		Log.i("cjy", "RemoteControlActivity onAllowControl");
		initState();
		LTaskCommonCmdSender.screenSetVideoRenderer(mDrawPictureSf);
		LTaskCommonCmdSender.screenSetAcceptPause(false);
	}

	@Subscribe
	public void onEventCtrolBtn(RemoteControlItemLayout.EventRemoteCtrlPannel cp)
	{
		View v = cp.mView;
		switch(cp.mbtnid)
		{
			case 1:
			{
				if(mDirectorPopwindow == null)
				{
					mDirectorPopwindow = new RemoteControlDirectorPopwindow(mContext);
					mDirectorPopwindow.setmVncEncapsulation(mVncEncapsulation);
				}
				int width = mDirectorPopwindow.getMeasureWidth();
				int height = mDirectorPopwindow.getMeasureHeight();
				Log.i("cjy", "mDirectorPopwindow width:" + width + "height:" + height);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				Log.i("cjy", "mDirectorIv location[0]:" + location[0] + "location[1]:" + location[1]);
				// The popup opens to the left of the pressed view, aligned to its top and clamped
				// at 0. Example: view at (1800,300) with popup width 400 gives (1400,300).
				int yOff = location[1];
				int xOff = location[0] - width;
				if(yOff < 0)
				{
					yOff = 0;
				}
				if(xOff < 0)
				{
					xOff = 0;
				}
				if(!mDirectorPopwindow.isShowing())
				{
					mDirectorPopwindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, xOff, yOff);
				}
				break;
			}
			case 2:
				// Toggles on the pack-up bar's visibility; the bottom bar's bounds are captured
				// before the keyboard pushes the layout.
				if(mPackUpLL.getVisibility() == View.GONE)
				{
					isInitOnce = true;
					mKeyBoardRect = getBottomState();
					mBottomRl.setmRect(mKeyBoardRect);
					mPackUpLL.setVisibility(View.VISIBLE);
					mInputMethodManager.showSoftInput(mMyInputConnectionView, 0);
				}
				else
				{
					isInitOnce = true;
					mPackUpLL.setVisibility(View.GONE);
					mInputMethodManager.toggleSoftInput(0, 0);
				}
				break;
			case 3:
			{
				if(mSettingPopwindow == null)
				{
					mSettingPopwindow = new RemoteControlSettingPopwindow(mContext);
				}
				int width = mSettingPopwindow.getMeasureWidth();
				int height = mSettingPopwindow.getMeasureHeight();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				Log.i("cjy", "setting btn height:" + v.getHeight());
				int yOff = location[1];
				int xOff = location[0] - width;
				if(yOff < 0)
				{
					yOff = 0;
				}
				if(xOff < 0)
				{
					xOff = 0;
				}
				if(!mSettingPopwindow.isShowing())
				{
					mSettingPopwindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, xOff, yOff);
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.confirm_tv:
				finish();
				break;
			case R.id.keyboard_pack_iv:
			{
				isInitOnce = true;
				String mPackTag = (String) v.getTag();
				mPackUpLL.setVisibility(View.GONE);
				mInputMethodManager.toggleSoftInput(0, 0);
				break;
			}
			case R.id.keyboard_iv:
			{
				isInitOnce = true;
				String mPackTag = (String) v.getTag();
				Log.i("cjy", "mKeyboardIv mPackTag:" + mPackTag);
				mKeyBoardRect = getBottomState();
				mBottomRl.setmRect(mKeyBoardRect);
				mPackUpLL.setVisibility(View.VISIBLE);
				mInputMethodManager.showSoftInput(mMyInputConnectionView, 0);

				break;
			}
			case R.id.director_iv:
			{
				if(mDirectorPopwindow == null)
				{
					mDirectorPopwindow = new RemoteControlDirectorPopwindow(mContext);
					mDirectorPopwindow.setmVncEncapsulation(mVncEncapsulation);
				}
				int width = mDirectorPopwindow.getMeasureWidth();
				int height = mDirectorPopwindow.getMeasureHeight();
				Log.i("cjy", "mDirectorPopwindow width:" + width + "height:" + height);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				Log.i("cjy", "mDirectorIv location[0]:" + location[0] + "location[1]:" + location[1]);
				int yOff = location[1] - height;
				int xOff = location[0] - (width / 2) + ((mDirectorIv.getMeasuredWidth()) / 2);
				if(yOff < 0)
				{
					yOff = 0;
				}
				if(xOff < 0)
				{
					xOff = 0;
				}
				Log.i("cjy", "mDirectorIv xOff:" + xOff + "yOff:" + yOff);
				if(!mDirectorPopwindow.isShowing())
				{
					mDirectorPopwindow.showAtLocation(mDirectorIv, Gravity.TOP | Gravity.LEFT, xOff, yOff);
				}
				break;
			}
			case R.id.page_up_ll:
				// Page keys go through the VNC wrapper as meta keys.
				mVncEncapsulation.sendMetaKey(MetaKeyBean.pageUp);
				break;
			case R.id.page_down_ll:
				mVncEncapsulation.sendMetaKey(MetaKeyBean.pageDown);
				break;
			case R.id.home_ll:
				LTaskCommonCmdSender.sendShowDesktop(true);
				break;
			case R.id.broadcast_ll:
				String mTag = (String) v.getTag();
				break;
			case R.id.setting_iv:
			{
				if(mSettingPopwindow == null)
				{
					mSettingPopwindow = new RemoteControlSettingPopwindow(mContext);
				}
				int width = mSettingPopwindow.getMeasureWidth();
				int height = mSettingPopwindow.getMeasureHeight();
				Log.i("cjy", "mSettingPopwindow width1:" + width + "height1:" + height);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				Log.i("cjy", "mSettingPopwindow location1[0]:" + location[0] + "location1[1]:" + location[1]);
				int yOff = location[1] - height;
				int xOff = location[0] - (width / 2) + ((mSettingIv.getMeasuredWidth()) / 2);
				if(yOff < 0)
				{
					yOff = 0;
				}
				if(xOff < 0)
				{
					xOff = 0;
				}
				Log.i("cjy", "mSettingIv xOff1:" + xOff + "yOff1:" + yOff);
				if(!mSettingPopwindow.isShowing())
				{
					mSettingPopwindow.showAtLocation(mSettingIv, Gravity.TOP | Gravity.LEFT, xOff, yOff);
				}
				break;
			}

		}
	}

	private void initUI()
	{
		mVncEncapsulation = new VncEncapsulation(this);
		mDrawContainer = (ViewGroup) findViewById(R.id.draw_picture_container);
		mDrawPictureLl = (VisableRelativeLayout) findViewById(R.id.draw_picture_ll);
		mDrawPictureLl.setmKeyBoardListener(this);
		//获取内容区域宽度和高度
		mDrawPictureLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				//布局确定后会多次执行，用标记变量保证此处只执行一次
				if(!isOnGlobalOnce)
				{
					int mWidth = mDrawPictureLl.getWidth();
					int mHeight = mDrawPictureLl.getHeight();
					mContentWidth = mWidth;
					mContentHeight = mHeight;
					initState();

					isOnGlobalOnce = true;
				}
			}
		});
		// The zoom buttons scale by 1.1 or 0.9 about the view centre, then checkScaleBoundaryView
		// re-centres or clamps and relayouts.
		Button mZoomButton = (Button) findViewById(R.id.zoom_bt);
		mZoomButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				float width = mDrawPictureLl.getMeasuredWidth();
				float heith = mDrawPictureLl.getMeasuredHeight();
				zoom(1.1f, width / 2, heith / 2);
				checkScaleBoundaryView();
			}
		});
		Button mMinButton = (Button) findViewById(R.id.min_bt);
		mMinButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				float width = mDrawPictureLl.getMeasuredWidth();
				int height = mDrawPictureLl.getMeasuredHeight();
				Log.i("min", "min  width:" + width + " height:" + height);
				zoom(0.9f, width / 2, height / 2);
				checkScaleBoundaryView();
			}
		});
		mToolsLl = (LinearLayout) findViewById(R.id.remote_control_tools_ll);
		mRemoteControlItemLayout = new RemoteControlItemLayout(this);
		mRemoteControlItemLayout.setmFrameViewGroup(mToolsLl);
		mToolsLl.addView(mRemoteControlItemLayout);

		//工具条部分
		mDirectorIv = (ImageView) findViewById(R.id.director_iv);
		mDirectorIv.setOnClickListener(this);
		mKeyboardIv = (ImageView) findViewById(R.id.keyboard_iv);
		mKeyboardIv.setOnClickListener(this);
		mSettingIv = (ImageView) findViewById(R.id.setting_iv);
		mSettingIv.setOnClickListener(this);
		mBottomLL = (LinearLayout) findViewById(R.id.bottom_ll);
		mBottomRl = (VisableRelativeLayout1) findViewById(R.id.bottom_rl);
		mPackUpLL = (LinearLayout) findViewById(R.id.keyboard_pack_ll);
		mPackUpIv = (ImageView) findViewById(R.id.keyboard_pack_iv);
		mPackUpIv.setOnClickListener(this);
		mMyInputConnectionView = (MyInputConnectionView) findViewById(R.id.input_connnec_view);
		mBottomLL.setVisibility(View.GONE);

		//模式设置
		String mode = SharePreferenceUtils.getString("mode");
		if(!TextUtils.isEmpty(mode))
		{
			if(mode.equals("mouse"))
			{
				mMode = Mode.MOUSE;
			}
			if(mode.equals("scroller"))
			{
				mMode = Mode.PLAN;
			}
		}
		else
		{
			String szmodeString = "mouse";
			if(mMode == Mode.PLAN)
			{
				szmodeString = "scroller";
			}
			SharePreferenceUtils.putString("mode", szmodeString);
		}
	}

	/**
	 * Without the net service the address stays unset, and initViews skips starting VNC because
	 * TextUtils.isEmpty treats null as empty. The port is fixed.
	 */
	private void initConnection()
	{
		mConnectionBean = new ConnectionBean();
		StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
		if(service != null)
		{
			String mIp = service.getTeacherInfo()
					.getMainTeacher().getIp();
			mConnectionBean.setAddress(mIp);
			mConnectionBean.setPort(7258);
		}
	}

	private void initState()
	{
		if(mVncEncapsulation != null && mVncEncapsulation.isConnectOk())
		{
			//取得远程帧缓冲宽度和高度
			int mBufferScreenHeight = mVncEncapsulation.getFramebufferHeight();
			int mBurfferScreenWidth = mVncEncapsulation.getFramebufferWidth();
			Log.i("cjy", "vnc connectok, initState, screensize:" + mBurfferScreenWidth + "," + mBufferScreenHeight);
			if(mBurfferScreenWidth > 0 && mBufferScreenHeight > 0 && mContentWidth > 0 && mContentHeight > 0)
			{
				// The flag is checked only after the size checks, so early calls made before the
				// sizes are known do not use up the single run.
				if(isOnceOk)
					return;
				isOnceOk = true;
				//远程桌面宽度除以内容区域宽度
				float scaler_w = (float) (mBurfferScreenWidth * 1.0 / mContentWidth);
				//远程桌面高度除以内容区域高度
				float scaler_h = (float) (mBufferScreenHeight * 1.0 / mContentHeight);
				int transW;
				int transH;
				int mTransferX;
				int mTransferY;
				isHorizitionFixScale = true;
				if(scaler_w >= scaler_h)
				{
					transW = mBurfferScreenWidth;
					transH = mBufferScreenHeight;
					transW = (int) ((1.0 / scaler_w) * transW);
					transH = (int) ((1.0 / scaler_w) * transH);
					isHorizitionFixScale = true;
					if(transH > mContentHeight)
					{
						float tempScale = (float) (mContentHeight * 1.0 / transH);
						transW = (int) (transW * tempScale);
						transH = (int) (transH * tempScale);
						isHorizitionFixScale = false;
					}

				}
				else
				{
					transW = mBurfferScreenWidth;
					transH = mBufferScreenHeight;
					transW = (int) ((1.0 / scaler_h) * transW);
					transH = (int) ((1.0 / scaler_h) * transH);
					isHorizitionFixScale = false;
					if(transW > mContentWidth)
					{
						float tempWscale = (float) (mContentWidth * 1.0 / transW);
						transW = (int) (transW * tempWscale);
						transH = (int) (transH * tempWscale);
						isHorizitionFixScale = true;
					}
				}

				if(isHorizitionFixScale)
				{
					mTransferX = 0;
					mTransferY = 0;
				}
				else
				{
					mTransferX = (mContentWidth - transW) / 2;
					mTransferY = 0;
				}
				mCurrentMatrix.postTranslate(mTransferX, mTransferY);
				if(transW > 0 && transH > 0)
				{
					mInitWidth = transW;
					mInitHeight = transH;
				}
				layoutDrawScreen();
			}
		}
	}

	public void initViewSize()
	{
	}

	@Override
	public void vncSuccess()
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if(mProgressDialog.isShowing())
				{
					String mMessage = getResources().getString(com.renvifen.sdk.R.string.vnc_initalization_success);
					mProgressDialog.setMessage(mMessage);
					mProgressDialog.dismiss();
					Toast.makeText(RemoteControlActivity.this, mMessage, Toast.LENGTH_SHORT).show();
				}
				initState();
			}

		});
	}

	@Override
	public void vncFail()
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if(mProgressDialog.isShowing())
				{
					String mMessage = getResources().getString(com.renvifen.sdk.R.string.vnc_initalization_fail);
					mProgressDialog.setMessage(mMessage);
					mProgressDialog.dismiss();
					Toast.makeText(RemoteControlActivity.this, mMessage, Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	@Override
	public void vncProgressing()
	{
		mHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				if(mProgressDialog == null)
				{
					mProgressDialog = new ProgressDialog(RemoteControlActivity.this);
				}
				String mMessage = getResources().getString(com.renvifen.sdk.R.string.vnc_initalization);
				mProgressDialog.setMessage(mMessage);
				if(!mProgressDialog.isShowing())
				{
					mProgressDialog.show();
				}
			}

		});
	}

	/**
	 * Pulls edges that moved past the border back onto it. When both edges of an axis are out, the
	 * bottom or right correction wins because it is assigned last. Example: left at 50 gives
	 * deltaX -50. Uses the fitted size or the content size depending on which axis the fit filled.
	 */
	public void checkMoveBoundaryView()
	{
		RectF rect = getMatrixRectF();
		float deltaX = 0;
		float deltaY = 0;
		this.initViewSize();
		float mBorderX;
		float mBorderY;
		if(isHorizitionFixScale)
		{
			mBorderX = mInitWidth;
			mBorderY = mInitHeight;
		}
		else
		{
			mBorderX = mContentWidth;
			mBorderY = mContentHeight;
		}
		// 移动后不能超出边界
		if(rect.top > 0 && isCheckTopAndBottom)
		{
			deltaY = -rect.top;
		}

		if(rect.bottom < mBorderY && isCheckTopAndBottom)
		{
			deltaY = mBorderY - rect.bottom;
		}

		if(rect.left > 0 && isCheckLeftAndRight)
		{
			deltaX = -rect.left;
		}

		if(rect.right < mBorderX && isCheckLeftAndRight)
		{
			deltaX = mBorderX - rect.right;
		}

		mCurrentMatrix.postTranslate(deltaX, deltaY);
		Log.i("cjy", "checkmoveboundaryview");
		layoutDrawScreen();
	}

	/**
	 * Moves the surface to the matrix rect with layout() directly, so its bounds change at once
	 * and setVncDisplaySize reads the new size.
	 */
	public void layoutDrawScreen()
	{
		if(mDrawPictureSf != null)
		{
			RectF mRectf = getMatrixRectF();
			int mLeft = (int) mRectf.left;
			int mTop = (int) mRectf.top;
			int mRight = (int) mRectf.right;
			int mBottom = (int) mRectf.bottom;
			Log.i("cjy", "layoutDrawScreen:" + mLeft + "," + mTop + "," + mRight + "," + mBottom);
			mDrawPictureSf.layout(mLeft, mTop, mRight, mBottom);
			setVncDisplaySize();
		}
	}

	/**
	 * 将绘制区域大小设置为vnc显示大小
	 */
	private void setVncDisplaySize()
	{
		int w = mDrawPictureSf.getWidth();
		int h = mDrawPictureSf.getHeight();
		Log.i("cjy", "setvncdisplay size:" + w + "," + h);
		mVncEncapsulation.setDisplayWidth(w);
		mVncEncapsulation.setDisplayHeight(h);
	}

	/**
	 * Axes at least as large as the reference are clamped to the border, and smaller axes are
	 * centred. Example: reference width 960, rect 100..700 gives deltaX = 480 - 700 + 300 = 80, so
	 * the rect becomes 180..780 and is centred.
	 */
	public void checkScaleBoundaryView()
	{
		final RectF rect = getMatrixRectF();
		float deltaX = 0, deltaY = 0;
		this.initViewSize();

		float width;
		float height;

		if(isHorizitionFixScale)
		{
			width = mInitWidth;
			height = mInitHeight;
		}
		else
		{
			width = mContentWidth;
			height = mContentHeight;
		}

		// 不小于显示区域时，不能超出边界
		if(rect.width() >= width)
		{
			if(rect.left > 0)
			{
				deltaX = -rect.left;
			}
			if(rect.right < width)
			{
				deltaX = width - rect.right;
			}
		}

		if(rect.height() >= height)
		{
			if(rect.top > 0)
			{
				deltaY = -rect.top;
			}
			if(rect.bottom < height)
			{
				deltaY = height - rect.bottom;
			}
		}

		// 小于显示区域时居中
		if(rect.width() < width)
		{
			deltaX = width * 0.5f - rect.right + 0.5f * rect.width();
		}
		if(rect.height() < height)
		{
			deltaY = height * 0.5f - rect.bottom + 0.5f * rect.height();
		}

		mCurrentMatrix.postTranslate(deltaX, deltaY);
		Log.i("cjy", "checkscaleboundaryview");
		layoutDrawScreen();
	}

	/**
	 * Direction tests between two finger positions; canMove* also count zero movement as movement,
	 * while canScroll* need a strict change.
	 */
	public boolean canMoveRight(PointF mLastPoint, PointF mCurrentPoint)
	{
		float mLastPointX = mLastPoint.x;
		float mCurrentPointX = mCurrentPoint.x;
		if(mCurrentPointX - mLastPointX >= 0)
		{
			return true;
		}
		return false;
	}

	public boolean canMoveLeft(PointF mLastPoint, PointF mCurrentPoint)
	{
		float mLastPointX = mLastPoint.x;
		float mCurrentPointX = mCurrentPoint.x;
		if(mCurrentPointX - mLastPointX <= 0)
		{
			return true;
		}
		return false;
	}

	public boolean canMoveBottom(PointF mLastPoint, PointF mCurrentPoint)
	{
		float mLastPointY = mLastPoint.y;
		float mCurrentPointY = mCurrentPoint.y;
		if(mCurrentPointY - mLastPointY >= 0)
		{
			return true;
		}
		return false;
	}

	public boolean canMoveTop(PointF mLastPoint, PointF mCurrentPoint)
	{
		float mLastPointY = mLastPoint.y;
		float mCurrentPointY = mCurrentPoint.y;
		if(mCurrentPointY - mLastPointY <= 0)
		{
			return true;
		}
		return false;
	}

	public boolean canScrollUp(PointF mLastPoint, PointF mCurrentPoint)
	{
		float mLastPointY = mLastPoint.y;
		float mCurrentPointY = mCurrentPoint.y;
		if(mCurrentPointY - mLastPointY < 0)
		{
			return true;
		}
		return false;
	}

	public boolean canScrollDown(PointF mLastPoint, PointF mCurrentPoint)
	{
		float mLastPointY = mLastPoint.y;
		float mCurrentPointY = mCurrentPoint.y;
		if(mCurrentPointY - mLastPointY > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * True when spacing changed by more than the thresholds. Example: 200 to 212 is a ratio of
	 * 1.06, so true. The last event's spacing is the divisor.
	 */
	public boolean canMutipleScale(MotionEvent mLastMotionEvent, MotionEvent mCurrentMotionEvent)
	{
		boolean canMutipleScale = false;
		float mCurrentDistance = spacing(mCurrentMotionEvent);
		float mLastDistance = spacing(mLastMotionEvent);
		float mScale = mCurrentDistance / mLastDistance;
		if(mScale >= 1.05 || mScale <= 0.97)
		{
			canMutipleScale = true;
		}
		return canMutipleScale;
	}

	/**
	 * Compares the two finger spacings with exact float equality.
	 */
	public boolean canMutiplePointEquals(MotionEvent mMotionEvent1, MotionEvent mMotionEvent2)
	{
		boolean canEquals = false;
		float distance1 = spacing(mMotionEvent1);
		float distance2 = spacing(mMotionEvent2);
		if(distance1 == distance2)
		{
			canEquals = true;
		}
		return canEquals;
	}

	/**
	 * Finger midpoint, truncated to int.
	 */
	public int getMutipleX(MotionEvent mMotionEvent)
	{

		int mMutipleX = (int) ((mMotionEvent.getX(0) + mMotionEvent.getX(1)) / 2);

		return mMutipleX;
	}

	public int getMutipleY(MotionEvent mMotionEvent)
	{
		int mMutipleY = (int) ((mMotionEvent.getY(0) + mMotionEvent.getY(1)) / 2);
		return mMutipleY;
	}

	/**
	 * Whether a remote button press is outstanding; doMoveDown and doMoveUp check it so every
	 * press is followed by exactly one release.
	 */
	private boolean isMouseDown = false;
	/**
	 * True once a drag is sending moves; it blocks taps, long presses and the start of a pinch
	 * until the fingers lift.
	 */
	private boolean isMoving = false;

	private void doMoveDown(MotionEvent e)
	{
		if(!isMouseDown)
		{
			isMouseDown = true;
			MotionEvent mMotionEvent = MotionEvent.obtain(e);
			transferRelativeSizeEvent(mMotionEvent);
			mMotionEvent.setAction(MotionEvent.ACTION_DOWN);
			mVncEncapsulation.changeTouchCoordinatesToFullFrame(mMotionEvent);
			mVncEncapsulation.processPointerEvent(mMotionEvent, true);
			updateLastMove(mMotionEvent);
		}
	}

	private void updateLastMove(MotionEvent me)
	{
		mLastMoveX = me.getX();
		mLastMoveY = me.getY();
	}

	private long mLastMoveTime = 0;
	private float mLastMoveX = 0;
	private float mLastMoveY = 0;

	private void doMoveing(MotionEvent e)
	{
		MotionEvent mMotionEvent = MotionEvent.obtain(e);
		transferRelativeSizeEvent(mMotionEvent);
		mMotionEvent.setAction(MotionEvent.ACTION_MOVE);
		mVncEncapsulation.changeTouchCoordinatesToFullFrame(mMotionEvent);
		mVncEncapsulation.processPointerEvent(mMotionEvent, true);
		mVncEncapsulation.flushNetwork();
		updateLastMove(mMotionEvent);
	}

	private void doMoveUp(MotionEvent e)
	{
		if(isMouseDown)
		{
			isMouseDown = false;
			MotionEvent mMotionEvent = MotionEvent.obtain(e);
			transferRelativeSizeEvent(mMotionEvent);
			mMotionEvent.setAction(MotionEvent.ACTION_UP);
			mVncEncapsulation.changeTouchCoordinatesToFullFrame(mMotionEvent);
			mVncEncapsulation.processPointerEvent(mMotionEvent, true);
			mVncEncapsulation.flushNetwork();
		}
	}

	/**
	 * Subtracts the image's top-left offset. Example: a touch at (300,200) with the image's left
	 * at 100 and top at 0 becomes (200,200).
	 */
	public void transferRelativeSizeEvent(MotionEvent e)
	{
		float mXPoint = e.getX();
		float mYPoint = e.getY();
		RectF mMartrixRectF = getMatrixRectF();
		float left = mMartrixRectF.left;
		float top = mMartrixRectF.top;
		float mTransferX = mXPoint - left;
		float mTransferY = mYPoint - top;
		e.setLocation(mTransferX, mTransferY);
	}

	/**
	 * Copies mBottomLL's bounds at call time; before layout they are all 0.
	 */
	public Rect getBottomState()
	{
		int mLeft = mBottomLL.getLeft();
		int mTop = mBottomLL.getTop();
		int mRight = mBottomLL.getRight();
		int mBottom = mBottomLL.getBottom();
		Rect mRect = new Rect();
		mRect.left = mLeft;
		mRect.top = mTop;
		mRect.right = mRight;
		mRect.bottom = mBottom;
		return mRect;
	}

	/**
	 * Only rect.left and rect.bottom are used, as the left and bottom margins.
	 */
	public void doBottomState(Rect mRect)
	{
		int mLeft = mRect.left;
		int mTop = mRect.top;
		int mRight = mRect.right;
		int mBottom = mRect.bottom;
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mBottomLL.getLayoutParams();
		mLayoutParams.bottomMargin = mBottom;
		mLayoutParams.leftMargin = mLeft;
		mBottomLL.setLayoutParams(mLayoutParams);
	}

	public void doClickState(final MotionEvent e)
	{
		MotionEvent motionEvent = MotionEvent.obtain(e);
		final ImageView mImageView = new ImageView(this);
		mImageView.setImageResource(R.drawable.circle_click);
		int mLeft = (int) motionEvent.getX();
		int mTop = (int) motionEvent.getY();
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mImageView.measure(widthSpec, heightSpec);
		int mWidth = mImageView.getMeasuredWidth();
		int mHeight = mImageView.getMeasuredHeight();
		RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
		mLayoutParams.leftMargin = mLeft - mWidth / 2;
		mLayoutParams.topMargin = mTop - mHeight / 2;
		mImageView.setLayoutParams(mLayoutParams);
		mDrawContainer.addView(mImageView);
		AlphaAnimation mAlphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		mAlphaAnimation.setDuration(500);
		mAlphaAnimation.setFillAfter(true);
		mImageView.startAnimation(mAlphaAnimation);
		mAlphaAnimation.setAnimationListener(new Animation.AnimationListener()
		{

			@Override
			public void onAnimationStart(Animation animation)
			{

			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				ViewGroup mViewGroup = (ViewGroup) mImageView.getParent();
				mViewGroup.removeView(mImageView);
			}
		});
	}

	public void doScrollUp()
	{
		mVncEncapsulation.sendMetaKey(MetaKeyBean.mouseScrollUp);
	}

	public void doScrollDown()
	{
		mVncEncapsulation.sendMetaKey(MetaKeyBean.mouseScrollDown);
	}

	public void doLongPressedClick(final MotionEvent e)
	{
		MotionEvent mMotionEvent = MotionEvent.obtain(e);
		transferRelativeSizeEvent(mMotionEvent);
		mMotionEvent.setAction(MotionEvent.ACTION_DOWN);
		mVncEncapsulation.changeTouchCoordinatesToFullFrame(mMotionEvent);
		mVncEncapsulation.processPointerEvent(mMotionEvent, true, true);
		mMotionEvent.setAction(MotionEvent.ACTION_UP);
		mVncEncapsulation.processPointerEvent(mMotionEvent, true, true);
		mVncEncapsulation.flushNetwork();
	}

	public void doSingleClick(final MotionEvent e)
	{
		MotionEvent mMotionEvent = MotionEvent.obtain(e);
		transferRelativeSizeEvent(mMotionEvent);
		mMotionEvent.setAction(MotionEvent.ACTION_DOWN);
		mVncEncapsulation.changeTouchCoordinatesToFullFrame(mMotionEvent);
		mVncEncapsulation.processPointerEvent(mMotionEvent, true);
		mMotionEvent.setAction(MotionEvent.ACTION_UP);
		mVncEncapsulation.processPointerEvent(mMotionEvent, true);
		mVncEncapsulation.flushNetwork();
	}

	public void doDoubleClick(final MotionEvent e)
	{
		setmCurrentState(State.NONE);
		MotionEvent motionEvent1 = MotionEvent.obtain(e);
		MotionEvent motionEvent2 = MotionEvent.obtain(e);
		doSingleClick(motionEvent1);
		doSingleClick(motionEvent2);
	}

	/**
	 * A standalone tap detector: a long press fires 800 ms after a down with no move, and a tap
	 * fires on the up, not after a wait. Its onTouchEvent always returns false.
	 */
	class SimpleGesture
	{
		private static final int DOWNFLAG_ISDOWN = 1;
		private static final int DOWNFLAG_MOVED = 2;
		private static final int DOWNFLAG_LONGPRESSED = 4;

		GestureDetector.OnGestureListener mlis = null;
		GestureDetector.OnDoubleTapListener mdblis = null;
		Context mcontext = null;
		private int mDownFlag = 0;
		private Handler mhandle = new Handler();
		private Runnable mcheckLongPress = new Runnable()
		{
			@Override
			public void run()
			{
				// Equality rather than a bit test means any move since the down cancels the long
				// press.
				if(mDownFlag == DOWNFLAG_ISDOWN)
				{
					mDownFlag |= DOWNFLAG_LONGPRESSED;
					if(mlis != null && mlastDownEvent != null)
					{
						mlis.onLongPress(mlastDownEvent);
					}
				}
			}
		};
		private long mLastClickTime = 0;
		private MotionEvent mlastDownEvent = null;

		public SimpleGesture(Context ctx, GestureDetector.OnGestureListener lis)
		{
			mlis = lis;
			if(lis instanceof GestureDetector.OnDoubleTapListener)
			{
				mdblis = (GestureDetector.OnDoubleTapListener) lis;
			}
			mcontext = ctx;
		}

		public boolean onTouchEvent(MotionEvent event)
		{
			final int action = event.getAction() & MotionEvent.ACTION_MASK;
			switch(action)
			{
				case MotionEvent.ACTION_DOWN:
					mDownFlag = DOWNFLAG_ISDOWN;
					mhandle.removeCallbacks(mcheckLongPress);
					mhandle.postDelayed(mcheckLongPress, 800L);
					mlastDownEvent = MotionEvent.obtain(event);
					break;
				case MotionEvent.ACTION_UP:
					// Counts as a tap only when neither a move nor a long press happened. Example:
					// an up at 1000 ms is a single tap; an up at 1200 ms is 200 ms later, so it is
					// a double tap and the time resets to 0, so a third tap starts fresh.
					if(mDownFlag == DOWNFLAG_ISDOWN)
					{
						long curtime = System.nanoTime() / 1000000L;
						long timedif = curtime - mLastClickTime;
						Log.i("cjy", "mouse click timediff:" + timedif + " lasttime:" + mLastClickTime);
						if(timedif >= 0 && timedif < 300)
						{
							mLastClickTime = 0;
							if(mdblis != null)
							{
								mdblis.onDoubleTap(event);
							}
						}
						else
						{
							mLastClickTime = curtime;
							if(mdblis != null)
							{
								mdblis.onSingleTapConfirmed(event);
							}
						}

					}
					mDownFlag = 0;

					break;
				case MotionEvent.ACTION_MOVE:
					mDownFlag |= DOWNFLAG_MOVED;
					break;
			}
			return false;
		}
	}

}
