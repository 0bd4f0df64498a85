/*
 * Lets the user pick an entry from a dictionary tree up to four levels deep, then reports its text
 * and code. loadData fetches the dictionary named dictName and stores it as three parallel lists,
 * textList, codeList and parentCodeList, where one index is one entry and root entries get the
 * parent "mNull". refreshList shows every entry whose parent equals the field parentCode. Item
 * clicks fill the four level views, storing each code as the view's tag, and descend when the
 * entry has children. Level clicks go back up, and OK reports the deepest filled level to
 * OnListListener.
 */
package com.zaldavan.gxydbs.module.bsfw.qssbb;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldavan.gxydbs.R;
import com.zaldavan.gxydbs.base.AnimDialog.AnimDialogHelper;
import com.zaldavan.gxydbs.base.dialog.BaseDialog;
import com.zaldavan.gxydbs.base.model.RequestMapBean;
import com.zaldavan.gxydbs.utils.DMUtils;
import com.zaldavan.gxydbs.utils.JSONUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CascadeDiolog extends BaseDialog {
	private TextView tvLevel0;
	private TextView tvLevel1;
	private TextView tvLevel2;
	private TextView tvLevel3;
	private ListView listView;
	private Button okButton;
	// 词典名称
	private String dictName = "";
	// 获取字典文本列表
	private List<String> textList;
	// 获取选择的文本
	private String selectedText = "";
	// 获取字典代码列表
	private List<String> codeList;
	// 获取父节点代码列表
	private List<String> parentCodeList;
	// 获取字典代码
	private String selectedCode = "";
	// 父节点代码
	private String parentCode = "mNull";
	// 字典表集合
	private List<DMTable> items = new ArrayList<DMTable>();
	// 是否有子集
	private boolean hasChildren = false;
	// 级联选择监听
	private OnListListener listener;
	/**
	 * 弹出框初始化
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            弹出框的标题
	 * @param dictionaryName
	 *            词典名称
	 * @param listener
	 *            接口事件监听
	 */
	public CascadeDiolog(final Context context, String title, String dictionaryName,
			OnListListener listener) {
		super(context, title);
		// The dialog is shown first, then its body layout is set and the views are looked up;
		// setupListeners must follow, as it uses every one of these views.
		show();
		dictName = dictionaryName;
		this.listener = listener;
		setBodyLayout(R.layout.cascade_diolog);
		tvLevel0 = (TextView) this.findViewById(R.id.tv_0);
		tvLevel1 = (TextView) this.findViewById(R.id.tv_1);
		tvLevel2 = (TextView) this.findViewById(R.id.tv_2);
		tvLevel3 = (TextView) this.findViewById(R.id.tv_3);
		listView = (ListView) this.findViewById(R.id.lv_list);
		okButton = (Button) this.findViewById(R.id.btn_ok);
		setupListeners();
	}

	private void setupListeners() {
		// The list is first filled from the query's result handler, through refreshList.
		loadData();
		// 每一条的监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// An entry has children exactly when its code appears as some entry's parent code.
				hasChildren = false;
				// 点击该条的代码
				parentCode = items.get(position).getCode();
				for (String pcode : parentCodeList) {
					if (parentCode.equals(pcode)) {
						hasChildren = true;
						break;
					}
				}
				// Choosing the level: a root entry always goes to level 0; otherwise it fills the
				// first empty level whose parent differs from the previous level's parent. For
				// example, with level 0 = A (root) and level 1 empty, child B of A goes to level
				// 1. If B has no children, the list still shows B's siblings, and clicking sibling
				// B' (parent A, which is B's parent) reaches the branch that replaces level 1
				// instead.
				if ("mNull".equals(items.get(position).getParentCode())) {
					tvLevel0.setText(items.get(position).getText());
					tvLevel0.setTag(items.get(position).getCode());
				} else if (TextUtils.isEmpty(tvLevel1.getText())
						&& !items
								.get(position)
								.getParentCode()
								.equals(findParentCode(tvLevel0.getTag()
										.toString()))) {
					tvLevel1.setText(items.get(position).getText());
					tvLevel1.setTag(items.get(position).getCode());
				} else if (TextUtils.isEmpty(tvLevel2.getText())
						&& !items
								.get(position)
								.getParentCode()
								.equals(findParentCode(tvLevel1.getTag()
										.toString()))) {
					tvLevel2.setText(items.get(position).getText());
					tvLevel2.setTag(items.get(position).getCode());
				}else if(TextUtils.isEmpty(tvLevel2.getText()) && items
								.get(position)
								.getParentCode()
								.equals(findParentCode(tvLevel1.getTag()
										.toString()))){
					tvLevel1.setText(items.get(position).getText());
					tvLevel1.setTag(items.get(position).getCode());
				}
				else if (TextUtils.isEmpty(tvLevel3.getText())
						&& !items
								.get(position)
								.getParentCode()
								.equals(findParentCode(tvLevel2.getTag()
										.toString()))) {
					tvLevel3.setText(items.get(position).getText());
					tvLevel3.setTag(items.get(position).getCode());
				}
				else if (TextUtils.isEmpty(tvLevel3.getText())
						&& items
								.get(position)
								.getParentCode()
								.equals(findParentCode(tvLevel2.getTag()
										.toString()))) {
					tvLevel2.setText(items.get(position).getText());
					tvLevel2.setTag(items.get(position).getCode());
				}
				// For a leaf the list is left as it is, so the user can pick a sibling instead.
				if (hasChildren) {
					items.removeAll(items);
					refreshList();
				}
			}
		});
		// 完成监听
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The deepest filled level wins; level 0 counts only if it no longer shows the
				// "请选择" placeholder. The tag holds the code stored with that text.
				if (!TextUtils.isEmpty(tvLevel3.getText())) {
					selectedText = tvLevel3.getText().toString();
					selectedCode = tvLevel3.getTag().toString();
				} else if (!TextUtils.isEmpty(tvLevel2.getText())) {
					selectedText = tvLevel2.getText().toString();
					selectedCode = tvLevel2.getTag().toString();
				} else if (!TextUtils.isEmpty(tvLevel1.getText())) {
					selectedText = tvLevel1.getText().toString();
					selectedCode = tvLevel1.getTag().toString();
				} else if (!TextUtils.isEmpty(tvLevel0.getText())
						&& !"请选择".equals(tvLevel0.getText())) {
					selectedText = tvLevel0.getText().toString();
					selectedCode = tvLevel0.getTag().toString();
				}
				// While the last choice still has children, OK does nothing and the dialog stays
				// open.
				if (!hasChildren) {
					listener.onSelected(selectedText,selectedCode);
					dismiss();
				}
			}
		});

		// 层级间的点击事件
		tvLevel0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Going back: parentCode becomes the parent of this level's code, so the list
				// again shows that level's choices, and deeper levels are blanked. For example,
				// level 0 = A with parent "mNull" brings back the root list.
				if (!TextUtils.isEmpty(tvLevel0.getText()) && !"请选择".equals(tvLevel0.getText())) {
					parentCode = findParentCode(tvLevel0.getTag().toString());
					items.removeAll(items);
					tvLevel1.setText("");
					tvLevel2.setText("");
					tvLevel3.setText("");
					refreshList();
				}
			}
		});
		// The same rewind one level lower: it lists the level 1 choices again and blanks levels 2
		// and 3.
		tvLevel1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(tvLevel1.getText())) {
					parentCode = findParentCode(tvLevel1.getTag().toString());
					items.removeAll(items);
					tvLevel2.setText("");
					tvLevel3.setText("");
					refreshList();
				}
			}
		});
		tvLevel2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(tvLevel2.getText())) {
					parentCode = findParentCode(tvLevel2.getTag().toString());
					items.removeAll(items);
					tvLevel3.setText("");
					refreshList();
				}
			}
		});
		tvLevel3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(tvLevel3.getText())) {
					parentCode = findParentCode(tvLevel3.getTag().toString());
					items.removeAll(items);
					refreshList();
				}
			}
		});

	}

	/**
	 * 查询父节点的代码
	 */
	private String findParentCode(String code) {
		// Linear search of codeList; the first matching index gives the parent from
		// parentCodeList, and an unknown code gives "".
		String childrenCode = "";
		for (int i = 0; i < codeList.size(); i++) {
			if (code.equals(codeList.get(i))) {
				childrenCode = parentCodeList.get(i);
				break;
			}
		}
		return childrenCode;
	}

	/**
	 * 查询字典
	 */
	private void loadData() {
		// The request is a list with one RequestMapBean, carrying an empty parameter list and the
		// dictionary name, stored under "value".
		List<Map<String, Object>> param = new ArrayList<Map<String, Object>>();
		RequestMapBean map = new RequestMapBean();
		map.setParam(param);
		map.setDname(dictName);
		List<RequestMapBean> lm = new ArrayList<RequestMapBean>();
		lm.add(map);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("value", lm);
		DMUtils.queryDictByMap(context, params, new DMUtils.InitData() {
			@Override
			public void onResult(Object result) {
				Map<String, Object> resultMap = (Map<String, Object>) result;
				if (resultMap != null && resultMap.size() > 0) {
					// The result is converted to JSON and parsed back into plain maps and lists,
					// so the entries can be read as value[0].data.
					String jsonString = JSONUtils.toJson(resultMap);
					Map<String, Object> jsonMap = JSONUtils
							.parseMap(jsonString);
					ArrayList<Map<String, Object>> aMap = (ArrayList<Map<String, Object>>) jsonMap
							.get("value");
					Map<String, Object> m1 = (Map<String, Object>) aMap.get(0);
					ArrayList<Map<String, Object>> bMap = (ArrayList<Map<String, Object>>) m1
							.get("data");
					textList = new ArrayList<String>();
					codeList = new ArrayList<String>();
					parentCodeList = new ArrayList<String>();
					for (int i = 0; i < bMap.size(); i++) {
						textList.add((String) bMap.get(i).get("text"));
						codeList.add((String) bMap.get(i).get("code"));
						// A missing or empty pcode makes the entry a root; for example, {code
						// "11", pcode ""} is stored with parent "mNull" and shows on the first
						// refresh.
						parentCodeList.add(TextUtils.isEmpty((String) bMap.get(i)
								.get("pcode")) ? "mNull" : (String) bMap.get(
								i).get("pcode"));
					}
					refreshList();
				} else {
					// On a null or empty result the three lists are never created, and only an
					// error message is shown.
					AnimDialogHelper.alertErrorMessage(context, "网络连接错误");
				}
			}
		});
	}

	/**
	 * 字典表的刷新
	 */
	private void refreshList() {
		// Matching entries are appended in dictionary order.
		for (int i = 0; i < parentCodeList.size(); i++) {
			if (parentCode.equals(parentCodeList.get(i))) {
				DMTable table = new DMTable();
				table.setText(textList.get(i));
				table.setCode(codeList.get(i));
				table.setParentCode(parentCodeList.get(i));
				items.add(table);
			}
		}
		// A new adapter is built on every refresh, but always over the same items list.
		DMAdapter adapter = new DMAdapter(items);
		listView.setAdapter(adapter);
	}

	/**
	 * One visible row: the text, code and parent code copied from the parallel lists.
	 */
	private class DMTable {
		private String text;
		private String code;
		private String parentCode;

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getParentCode() {
			return parentCode;
		}

		public void setParentCode(String parentCode) {
			this.parentCode = parentCode;
		}

	}

	/**
	 * 字典表中每一条数据适配器
	 * 
	 */
	private class DMAdapter extends BaseAdapter {
		private List<DMTable> items;

		public DMAdapter(List<DMTable> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return textList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			private final TextView textView;
			public final View itemView;

			public ViewHolder(View itemView) {
				textView = (TextView) itemView.findViewById(R.id.tv_item);
				this.itemView = itemView;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its ViewHolder in the view's tag, so findViewById runs only
			// when a row is first inflated.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_cascade_diolog, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			DMTable table = items.get(position);
			holder.textView.setText(table.getText());
			return convertView;
		}

	}

	/**
	 * 事件监听接口
	 * 
	 * @param '点击确定按钮弹出的文本内容',
	 *            '内容所对应的代码'
	 */
	public interface OnListListener {
		/**
		 * Receives the text and code of the deepest level filled when OK was accepted.
		 */
		public abstract void onSelected(String s, String code);
	}

}
