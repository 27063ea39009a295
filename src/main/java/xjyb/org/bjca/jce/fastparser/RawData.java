package xjyb.org.bjca.jce.fastparser;

/**
 * Copies the contents of one DER element out of the input and keeps its absolute offset and length
 * beside the bytes.
 */
public class RawData {

	/**
	 * 如果Item结构所指向的原始数据长度大于0,则此变量里的数据是从输入数据中提取的结构的实际内容, 否则为 null
	 */
	private byte[] data = null;

	/**
	 * 存储被解析结构的偏移量与原始数据的长度
	 */
	private Item rawData = new Item();

	/**
	 * Constructor: 解析 RawData 结构
	 * 
	 * @param input
	 *            RawData 对象的DER数据
	 * @param it
	 *            表示 RawData 结构的 Item
	 */
	public RawData(byte[] input, Item it) {
		parse(input, it.getOffset(), it.getLength());
	}

	/**
	 * 解析 RawData 结构并复制其内容
	 * 
	 * @param input
	 *            RawData 对象的DER数据
	 * @param offset
	 *            数据块开始偏移量
	 * @param length
	 *            数据块长度
	 */
	private void parse(byte[] input, int offset, int length) {
		if (DerUtil.debug) {
			System.out.println("Entering RawData Parse @ (" + Integer.toHexString(offset) + "," + length + ")");
			DerUtil.printBytes(input, offset, length, 16);
		}

		// Fewer than two bytes cannot hold a tag and a length octet, so data stays null and
		// rawData stays (0,0,0).
		if (length < 2) {
			return;
		}
		DerUtil.computeOffset(input, this.rawData, offset, 0);
		// computeOffset gives an offset relative to offset; adding offset makes it an absolute
		// index into input, as System.arraycopy needs.
		this.rawData.offset += offset;
		if (this.rawData.length > 0) {
			this.data = new byte[this.rawData.length];
			System.arraycopy(input, this.rawData.offset, this.data, 0, this.rawData.length);
			if (DerUtil.debug) {
				System.out.println("Data @ RawData Class:");
				DerUtil.printBytes(this.data, 0, this.data.length, 16);
			}
		} else {
			// An empty element resets rawData to (0,0,0), so no position is reported for
			// zero-length content.
			this.rawData = new Item();
		}
	}

	/**
	 * 提取实际数据
	 * 
	 * @return RawData对象的内容, 若无数据则返回空数组
	 */
	public byte[] getData() {
		if (this.data != null) {
			return this.data;
		} else {
			return new byte[0];
		}
	}

	/**
	 * 得到并返回存储RawData对象偏移量与长度的Item
	 */
	public Item getRawData() {
		return this.rawData;
	}

	/**
	 * 通过此方法可以将RawData对象的实际内容结构取出
	 * 
	 * @param input
	 *            容有 RawData 实例的DER数据
	 * @param rdItem
	 *            存储被解析结构的偏移量与原始数据的长度.
	 * @param dst
	 *            存取目标. 实际上此参数无效, 复制的数据不会返回给调用者
	 */
	public void getRawData(byte[] input, Item rdItem, byte[] dst) {
		if ((rdItem.length > 0) && ((rdItem.offset + rdItem.length) <= input.length)) {
			dst = new byte[rdItem.length];
			System.arraycopy(input, rdItem.offset, dst, 0, rdItem.length);
		}
	}

}
