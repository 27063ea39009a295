package xjyb.org.bjca.jce.fastparser;

/**
 * Item 实际上包含三个主要字段： <br>
 * offset(偏移量),length(长度),tagsize(标识所占数据长度)。
 * 其中offset和length可以表示从输入数据中取出某一特定结构所有数据的信息，
 * 而此信息相对于输入数据偏移的字节数由offset给出，相应的数据长度由length给出。 <br>
 * 要得到实际有用的数据范围应为： [offset + tagsize ... offset + length - 1]
 */

public class Item {
	/**
	 * 由压缩PKCS#7消息中得到的一个数据项的偏移量
	 */
	public int offset = 0;
	/**
	 * 由压缩PKCS#7消息中得到的一个数据项的长度
	 */
	public int length = 0;
	/**
	 * 标识长度, tagsize = tag的字节长度 + 长度(length)的字节长度
	 */
	public	int tagsize	= 0;

	/**
	 * Constructor: 用于创建,存储偏移量和长度的结构体, 初始化为 (0,0,0)
	 */
	public Item() {
		// The field initializers already set all three to 0, so the no-argument item always
		// describes an empty element.
		offset = 0;
		length = 0;
		tagsize = 0;
	}

	/**
	 * Constructor: 用于创建,存储偏移量和长度的结构体, 初始化为 (offset,length,tagsize)
	 * 
	 * @param offset
	 *            偏移量
	 * @param length
	 *            长度
	 * @param tagsize
	 *            标识长度
	 */
	public Item(int offset, int length, int tagsize) {
		this.offset = offset;
		this.length = length;
		this.tagsize = tagsize;
	}

	/**
	 * 复制构造函数, 根据现在的Item创建一个新的Item
	 * 
	 * @param i
	 *            被复制的Item, 为 null 时初始化为 (0,0,0)
	 */
	public Item(Item i) {
		// A null source gives the empty (0,0,0) item instead of throwing, so an optional field can
		// be copied without a null check.
		if (i != null) {
			this.offset = i.offset;
			this.length = i.length;
			this.tagsize = i.tagsize;
		} else {
			this.offset = 0;
			this.length = 0;
			this.tagsize = 0;
		}
	}

	/**
	 * 获取内部维护的偏移量字段
	 * 
	 * @return offset 存储的偏移量
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * 设置内部维护的偏移量字段
	 * 
	 * @param offset
	 *            存储的偏移量
	 */
	public void setOffset(int offset) {
		// No range check is made; offset plus length is never compared with any input array here.
		this.offset = offset;
	}

	/**
	 * 获取内部维护的长度字段
	 * 
	 * @return length 长度
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 设置内部维护的长度字段
	 * 
	 * @param length
	 *            长度
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return tagsize 取得tagsize
	 */
	public final int getTagsize() {
		return tagsize;
	}

	/**
	 * @param tagsize
	 *            设置 tagsize
	 */
	public final void setTagsize(int tagsize) {
		this.tagsize = tagsize;
	}

	/**
	 * Item 类的 toString 方法
	 * 
	 * @return 此Item项的偏移量、长度与标识长度
	 */
	@Override
	public String toString() {
		// Values print in decimal, e.g. Offset=10,Length=5,TagSize=2.
		return "Offset=" + offset + ",Length=" + length + ",TagSize=" + tagsize;
	}
}
