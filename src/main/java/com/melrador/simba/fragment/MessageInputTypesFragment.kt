/*
 * Hosts the chat input panel that offers extra message types such as plans, files, album media and
 * camera shots, and turns each picked item into a send. Picker results come back through the
 * activity-result launchers, onActivityResult and EventBus or React Native events. Local files go
 * to upload, which picks a message type and a preview path for each file and hands the work to a
 * background executor. Non-file results are passed to listener() as FunctionResult codes. EventBus
 * is registered in onCreateView and the React Native manager in onCreate, and both are released in
 * onDestroy.
 */
package com.melrador.simba.fragment

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Parcelable
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.UriUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrador.commonlib.CommonLibInit
import com.melrador.commonlib.ex.registerEventBus
import com.melrador.commonlib.ex.unRegisterEventBus
import com.melrador.commonlib.ex.sendPost
import com.melrador.commonlib.ex.toSafe
import com.melrador.commonlib.ex.toast
import com.melrador.commonlib.utils.LogUtils
import com.melrador.imcore.IMClient
import com.melrador.imcore.MessageStatus
import com.melrador.imcore.MsgServiceObserver
import com.melrador.imcore.db.IMDataBase
import com.melrador.imcore.db.LocalStatus
import com.melrador.imcore.db.QueryEnum
import com.melrador.imcore.impacket.packets.ChatBody
import com.melrador.luban.core.RouterManger
import com.melrador.reactnative.library.api.message.NativeEventMessage
import com.melrador.reactnative.library.api.message.ReactNativeMessageManager
import com.melrador.saasapp.R
import com.melrador.simba.BETA_LOGIN
import com.melrador.simba.activity.FunctionCallback
import com.melrador.simba.activity.FunctionResult
import com.melrador.simba.activity.RemoteFile
import com.melrador.simba.activity.WxCameraActivity
import com.melrador.simba.api.UploadJob
import com.melrador.simba.api.domain.OnImageSend
import com.melrador.simba.api.domain.SendPlaceholderImgFailed
import com.melrador.simba.bean.EventOpenRecord
import com.melrador.simba.bean.InputType
import com.melrador.simba.ex.launchIO
import com.melrador.simba.greendao.ContactUser
import com.melrador.simba.tracker.EventShortcutBean
import com.melrador.simba.tracker.setEventCustomId
import com.melrador.simba.tracker.setEventCustomName
import com.melrador.simba.tracker.trackerImgEditOperate
import com.melrador.simba.tracker.trackerShortcutClickEvent
import com.melrador.simba.utils.plus
import com.melrador.simba.viewholder.InputMessageTypeViewHolder
import com.melrador.simba.widget.layout_manager.PagerGridLayoutManager
import com.melrador.simba.widget.layout_manager.PagerGridSnapHelper
import com.werb.library.MoreAdapter
import com.werb.library.action.MoreClickListener
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy
import com.zhihu.matisse.internal.entity.SelectionSpec
import com.zhihu.matisse.ui.MatisseActivity

import droidninja.filepicker.models.Document

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Date
import java.util.UUID

import kotlinx.coroutines.delay

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Reads "sessionType" and "customer" from its arguments; a missing "sessionType" reads as 0
 * through Bundle.getInt, so no type tiles are shown.
 */
class MessageInputTypesFragment : BaseFragment() {

	/**
	 * Set from outside; only the value 2 makes a successful plan result send the extra tracking
	 * events.
	 */
	var planSendType = 0

	/**
	 * Kept as a weak reference so the fragment does not hold its activity alive.
	 */
	private var resultListener: WeakReference<FunctionCallback>? = null
	/**
	 * Tiles for the grid, filled once in onActivityCreated.
	 */
	private val sources = ArrayList<Any>()
	val adapter = MoreAdapter()
	/**
	 * Shared by the view holder registration and getOnClickListener, so clicks from any tile reach
	 * the same handler.
	 */
	private val onClickListener: MoreClickListener = MessageInputTypesFragmentOnClickListener(this)
	fun getOnClickListener() = onClickListener

	/**
	 * Returns the activity when it implements FunctionCallback. The SendResultCallback fallback is
	 * used only when the fragment has no activity, because any other activity type makes the cast
	 * throw.
	 */
	internal fun listener(): FunctionCallback {
		val sessionType = arguments?.getInt("sessionType")
		val customer = arguments?.get("customer") as ContactUser?
		val customerId = customer?.simbaId
		return activity as FunctionCallback? ?: SendResultCallback(customerId, sessionType)
	}

	/**
	 * 提交方案
	 */
    internal val preparePlan = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if (result.resultCode == RESULT_OK) {
            // Code 4 is also used for the React Native design-demand event below, so both paths
            // reach the callback in the same shape.
            listener().onResult(
                FunctionResult(
                    4,
                    result.data
                )
            )
            if (planSendType == 2) {
                trackerClickEventBase("提交需求", "提交成功", null, false, "提交需求页")
                trackerShortcutClickEvent(
                    EventShortcutBean(
                        "3008",
                        null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null,
                        System.currentTimeMillis().toString()
                    )
                )
            }
        }
    }

	/**
	 * 拍照
	 */
    internal val onWXCameraSelect = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
        if (result.resultCode == RESULT_OK) {
            val intent = result.data
            val fileUri = intent?.getStringExtra("file_uri")
            if (fileUri != null) {
                // The check is case-sensitive, so "a.JPG" is sent with default type 2. upload's
                // getFileType lowercases the extension to ".jpg" and returns 1, so the file still
                // goes out as an image.
                if (fileUri.endsWith(".png") ||
                    fileUri.endsWith(".jpg") ||
                    fileUri.endsWith(".jpeg") ||
                    fileUri.endsWith(".gif") ||
                    fileUri.endsWith(".bmp") ||
                    fileUri.endsWith(".webp") ||
                    fileUri.endsWith(".svg")
                ) {
                    upload(false, 1, arrayListOf(File(fileUri)))
                } else {
                    upload(false, 2, arrayListOf(File(fileUri)))
                }
                trackerClickEventBase("相册", "发送成功")
            } else {
                // A RESULT_OK with no "file_uri" extra throws here instead of being ignored.
                throw RuntimeException("REQUEST_WX_CAMERA Failure !!!")
            }
        }
    }



	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Subscribes the OnImageSend, EventOpenRecord, MatisseActivity and NativeEventMessage
		// handlers, which stay active until onDestroy.
		registerEventBus()
		return inflater.inflate(R.layout.fragment_message_input_types, container, false)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Lets the NativeEventMessage handler receive events from React Native pages.
		ReactNativeMessageManager.getInstance().resigter(this)
	}

	override fun onDestroy() {
		unRegisterEventBus()
		ReactNativeMessageManager.getInstance().unregister(this)
		super.onDestroy()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Throws if the activity does not implement FunctionCallback.
		resultListener = WeakReference(activity as FunctionCallback)
		val sessionType = arguments?.getInt("sessionType")
		// Session type 2 gets all eight tiles in this order, type 4 gets only the file selector,
		// and any other type gets an empty grid.
		sources.apply {
			if (sessionType == 2) {
				add(InputType(7, R.string.earnest_money, R.mipmap.input_dingdan))
			}
			if (sessionType == 2) {
				add(InputType(6, R.string.program_1, R.mipmap.input_sheji))
			}
			if (sessionType == 2) {
				add(InputType(8, R.string.program_self, R.mipmap.input_fangan))
			}
			if (sessionType == 2) {
				add(InputType(14, R.string.knowledge, R.mipmap.input_huashuku))
			}
			if (sessionType == 2) {
				add(InputType(11, R.string.money_calculator, R.mipmap.input_calculator))
			}
			if (sessionType == 2) {
				add(InputType(12, R.string.live, R.mipmap.live_icon))
			}
			if (sessionType == 2 || sessionType == 4) {
				add(InputType(13, R.string.file_selector, R.mipmap.file_type_icon))
			}
			if (sessionType == 2) {
				add(InputType(10, R.string.work_order, R.mipmap.input_gongdan))
			}
		}
		// The view holder is registered before attachTo and loadData so the adapter can bind
		// InputType rows.
		adapter.register(InputMessageTypeViewHolder::class.java, onClickListener)
		adapter.attachTo(requireView().findViewById(R.id.message_board))
		var mPagerSnapHelper: PagerGridSnapHelper = PagerGridSnapHelper();
		mPagerSnapHelper.attachToRecyclerView(requireView().findViewById(R.id.message_board));
		var mPagerGridLayoutManager  = PagerGridLayoutManager(2,4, 1);
		mPagerGridLayoutManager.setPageListener(PageIndicatorListener(this));
		requireView().findViewById<RecyclerView>(R.id.message_board).apply {
			setHasFixedSize(false)
			setLayoutManager(mPagerGridLayoutManager);
			setAdapter(getAdapter())
		}
		adapter.loadData(sources)
		// Stores the customer's id and display name for later tracking events, off the main
		// thread.
		launchIO {
			val customer = arguments?.get("customer")
			if (customer is ContactUser) {
				val customerId = customer.simbaId
				setEventCustomId(customerId)
				setEventCustomName(customer.displayName.toSafe())
			}
		}
	}

	fun openMatiss() {
		Date().plus(1)
		// Allows up to 9 mixed images and videos with camera capture. The result arrives in
		// onActivityResult under REQUEST_IMG, and each edit action is forwarded to the image-edit
		// tracker.
		Matisse.from(activity)
			.choose(MimeType.ofAll(), false)
			.countable(true)
			.maxSelectable(9)
			.originalEnable(true)
			.spanCount(4)
			.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
			.thumbnailScale(0.85f)
			.capture(true)
			.captureStrategy(CaptureStrategy(true, "com.melrador.saasapp.fileprovider"))
			.imageEngine(GlideEngine())
			.event(object : SelectionSpec.EventListener {
				override fun onEvent(key: String, item: Map<String, Any>?) {
					LogUtils.httpLog("----->matisse operate key：$key")
					trackerImgEditOperate(key, item)
				}
			})
			.forResult(REQUEST_IMG)
		trackerClickEventBase("相册", "进入选择相册页面")
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	fun onOpenRecord(msg: EventOpenRecord) {
		openRecord(msg.tab)
	}

	/**
	 * Both checks must pass before routing: the customer must have a non-zero userId, and
	 * BETA_LOGIN must have a userId whose text is not empty. Otherwise a toast is shown and
	 * nothing is opened.
	 */
	fun openRecord(tab: String) {
		val customer = arguments?.get("customer") as ContactUser?
		if (customer?.userId == null || 0L == customer.userId) {
			"客户未确认身份".toast()
			return
		}
		if (BETA_LOGIN?.userId == null || BETA_LOGIN?.userId.toString().isEmpty()) {
			"小艾betaUserId为空".toast()
			return
		}
		RouterManger.getInstance().push(activity, "rn://saasUser/Record?userId=${customer.userId}&tab=$tab")
		trackerClickEventBase(
			"点击底部记录入口",
			"进入填写记录页",
			null,
			false,
			"客户聊天会话页"
		)
		trackerShortcutClickEvent(
			EventShortcutBean(
				"3005",
				null, null, null, null, null, null, null,
				null, null, null, null, null, null,
				System.currentTimeMillis().toString()
			)
		)
	}

	/**
	 * Fired with the album screen as payload. It opens the camera screen through onWXCameraSelect
	 * and then finishes every MatisseActivity on the tracked stack, so closing the camera returns
	 * to the chat and not the album.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	fun onEventMessage(msg: MatisseActivity) {
		// 多tab页拍照
		var intent = Intent(activity, WxCameraActivity::class.java)
        onWXCameraSelect.launch(intent)
		trackerClickEventBase("拍摄", "进入拍摄页")

		CommonLibInit.activityLifecycleHelper.activityStack.forEach {
			if (it is MatisseActivity) {
				it.finish()
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
	fun onEventMessage(msg: NativeEventMessage?) {
		Timber.e("---->" + Gson().toJson(msg))
		// Only the design-demand submit action is handled. Each key of the JSON object in msg.data
		// becomes a string extra, so a value of 3 becomes "3".
		if (msg != null && msg.action == "message.decoration.submit.design.demand") {
			listener().onResult(
				FunctionResult(
					4,
					Intent().apply {
						Gson().fromJson(
							msg.data,
							HashMap::class.java
						).forEach {
							putExtra(it.key.toString(), it.value?.toString())
						}
					}
				)
			)
		}
	}

	/**
	 * Maps a file name to a message type: 1 for images, 5 for PDF, 2 for video, otherwise
	 * defaultValue or 2. A name without a dot makes substring(-1) throw, so the extension is ""
	 * and the default applies. For example, "clip.MP4" gives ".mp4" and returns 2.
	 */
	fun getFileType(name: String, defaultValue: Int?): Int {
		val extension = try {
			name.substring(name.lastIndexOf(".")).toLowerCase()
		} catch (e: Exception) {
			""
		}
		if (arrayListOf(".jpg", ".png", ".gif", ".bmp", ".webp", ".svg", ".jpeg").contains(extension)) {
			return 1
		}
		if (arrayListOf(".pdf").contains(extension)) {
			return 5
		}
		if (arrayListOf(".mp4", ".avi", ".mov", ".asf", ".rm", ".rmvb", ".flv", ".mpg", ".wmv", ".mkv").contains(extension)) {
			return 2
		}
		return defaultValue ?: 2
	}

	/**
	 * Handles each file on its own. The type argument is only the fallback for getFileType, so an
	 * album .pdf (type 6) matches neither image nor video and keeps insertMagType 6. An image
	 * keeps its own path as destFile, while a video gets a PNG of its frame in the cache dir,
	 * named by localImgKey.
	 */
	private fun upload(compress: Boolean, type: Int, files: ArrayList<File>) {
		val simbaId = (arguments?.get("customer") as ContactUser?)?.simbaId
		if (files.size > 0) {
			files.forEach { file ->

				var insertMagType = type

				/// 本地预览图的 key
				val localImgKey = UUID.randomUUID().toString().replace("-", "")
				val name = file.name

				/// 目标文件地址
				var destFile: String
				if (1 == getFileType(
						name,
						type
					)
				) {
					insertMagType = 1
					destFile = file.absolutePath
				} else if (2 == getFileType(
						file.name,
						type
					)
				) {
					/// 获取视频第一帧作为预览图
					insertMagType = 2
					// The retriever is released only after the frame has been written, and
					// setDataSource throws for a file it cannot read.
					val media = MediaMetadataRetriever()
					media.setDataSource(file.absolutePath)
					val frameAtTime = media.getFrameAtTime()
					val fileImg = File(context?.cacheDir, "$localImgKey.png")
					try {
						val fos = FileOutputStream(fileImg)
						// A video with no frame to take gets an empty preview file.
						frameAtTime?.compress(Bitmap.CompressFormat.PNG, 100, fos)
						fos.flush()
						fos.close()
					} catch (e: FileNotFoundException) {
						e.printStackTrace()
					} catch (e: IOException) {
						e.printStackTrace()
					}
					media.release()
					destFile = fileImg.absolutePath
				} else {
					destFile = file.absolutePath
				}

				/// 埋点文件说明前缀
				val fileSizeStr = when (insertMagType) {
					// Type 5 also records the file name so the tracking text names the document.
					1 -> "图片文件大小："
					2 -> "视频文件大小："
					5 -> "文件名称：" + file.name + "；文件大小："
					else -> "文件上传"
				}
				/// 埋点页面名称
				val eventPageName = when (insertMagType) {
					1, 2 -> "选择相册页面"
					5 -> "选择文件类型页"
					else -> "文件上传"
				}
				/// 埋点事件名称
				val eventClickEventName = when (insertMagType) {
					// REQUEST_IMG passes the inverse of the original-image checkbox, so compress
					// true means the original was not ticked.
					1, 2 -> if (compress) "未勾中原图" else "勾中原图"
					5 -> "选择文件"
					else -> "文件上传"
				}

				// Only files classified as video are limited. 524288000 bytes is 500 × 1024 ×
				// 1024, so a video one byte larger is rejected with a toast and a failure event.
				if (file.length() > 524288000 && 2 == getFileType(file.name, type)) {
					"发送文件过大无法发送".toast()
					trackerClickEventBase(
						eventClickEventName,
						"发送失败",
						fileSizeStr + Formatter.formatFileSize(context, file.length()),
						false,
						eventPageName
					)
					// Skips only this file; the rest of the batch still uploads.
					return@forEach
				}

				/// 后台上传
				UploadJob.executorService.submit(UploadRunnable(kotlin.jvm.internal.Ref.IntRef().apply { element = insertMagType },
					file, localImgKey, eventClickEventName, fileSizeStr, eventPageName, destFile, this, type, compress, simbaId.toSafe()))
			}

		}
	}

	/**
	 * Marks the message with client id uuid as SEND_ERROR in the database and pushes the status
	 * through MsgServiceObserver. It then posts SendPlaceholderImgFailed for the current customer
	 * and toasts the error's cause, if there is one.
	 */
	internal fun sendResFileFailure(uuid: String?, e: Throwable?) {
		MessageStatus().apply {
			chatBody = ChatBody()
			chatBody.clientMsgId = uuid
			exception = QueryEnum.NET_ERROR
			chatBody.localStatus = LocalStatus.SEND_ERROR.status
			IMDataBase.upDateLocalStatus(chatBody, LocalStatus.SEND_ERROR)
			val observer =
				IMClient.getService(MsgServiceObserver::class.java)
			observer.show(this, object : TypeToken<MessageStatus>() {})
		}
		(arguments?.get("customer") as ContactUser?)?.simbaId?.also {
			SendPlaceholderImgFailed(it).sendPost()
		}
		e?.cause?.toString()?.toast()
	}

	/**
	 * Runs on the main thread; each posted file is sent with image as the fallback type.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	fun sendImgMessage(send: OnImageSend) {
		upload(false,1, arrayListOf(send.file))
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == RESULT_OK) {
			when (requestCode) {
				// Local documents are converted from URI to File and uploaded as type 5. Remote
				// files are not uploaded again: their name, size and url go to the callback as
				// code 5, with "selected" set to "remote".
				234 -> {
					val docs = data?.getParcelableArrayListExtra<Parcelable>("SELECTED_DOCS") ?: ArrayList<Parcelable>()
					if (docs.isNotEmpty()) {
						launchIO {
							docs.forEach { parcelable ->
								if (parcelable is Document) {
									val f = UriUtils.uri2File(parcelable.path)
									upload(false, 5, arrayListOf(f))
								} else if (parcelable is RemoteFile) {
									val map = HashMap<String, String?>()
									map["fileName"] = parcelable.name
									map["fileSize"] = parcelable.size.toString()
									map["url"] = parcelable.url
									map["selected"] = "remote"
									listener().onResult(FunctionResult(5, map))
									trackerClickEventBase(
										"选中文件",
										"发送",
										"文件名称：" + parcelable.name + "；文件大小：" +
												Formatter.formatFileSize(context, parcelable.size),
										false,
										"选择文件类型页"
									)
								}
								// Waits 1.5 s after each item, so the sends go out in sequence
								// rather than all at once.
								delay(1500L)
							}
						}
					}
				}
				// Reads the picks and the original flag on an IO coroutine, then uploads all of
				// them with fallback type 6.
				REQUEST_IMG -> {
					launchIO {
						val mSelected = Matisse.obtainResult(data)
						val obtainOriginalState = Matisse.obtainOriginalState(data)
						upload(
							!obtainOriginalState,
							6,
							mSelected.map { UriUtils.uri2File(it) } // uri路径
								.let { ArrayList<File>().apply { addAll(it) } }
						)
					}
				}
				// The camera result path that uses the legacy request code; every file here is
				// given fallback type 1.
				200 -> {
					val fileUri = data?.getStringExtra("file_uri")
					upload(false, 1, arrayListOf(File(fileUri)))
				}
			}
		}
	}

	companion object {
		const val REQUEST_IMG = 1000

		/**
		 * Builds "$"-joined text from the Intent extras of a proposal or plan result; any other
		 * code yields nothing.
		 */
		fun onSend(toImAccount: String, chatType: Int, result: FunctionResult) {
			val data = result.data
			launchIO {
				val intent = data as? Intent
				when (result.code) {
					FunctionResult.TYPE_PROPOSAL -> {
						listOf(
							KEY_PROPOSAL_POJO, KEY_PROPOSAL_CODE,
							sProposalDistributionType, sProposalAnswer,
							sProposalAnswerInterface
						).map {
							// Each present extra becomes "$value", and missing extras stay null in
							// the list.
							intent?.getStringExtra(it)?.let { value -> "\$" + value }
						}
					}
					FunctionResult.TYPE_PLAN -> {
						// For example, type "PROPOSAL_DETAIL" with planCode "P1" and pojo "{}"
						// gives "$PROPOSAL_DETAIL$P1${}". "PROPOSAL" gives "$PROPOSAL$", and an
						// unknown type gives "$" followed by pojo.
						listOf(intent?.getStringExtra(KEY_PLAN_TYPE) ,
							   intent?.getStringExtra(KEY_PLAN_POJO) ,
							   intent?.getStringExtra(KEY_PLAN_CODE)).let { (type, pojo, planCode) ->
							when (type) {
								"WORK_ORDER" -> {
									"\$" + type + "\$" + pojo
								}
								"PROPOSAL_DETAIL" -> {
									"\$" + type + "\$" + planCode + "\$" + pojo
								}
								"PROPOSAL" -> {
									"\$$type\$"
								}
								else -> {
									"\$"  + pojo
								}
							}
						}
					}
				}
			}
		}
	}


}
