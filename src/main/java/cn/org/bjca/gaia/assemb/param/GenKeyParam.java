package cn.org.bjca.gaia.assemb.param;

/**
 * keyIndex is kept as given even when isInCard is false. No range check is made on it.
 */
public class GenKeyParam {

    /**
     * 描     述: 是否保密存储(索引)
     */
    private boolean isInCard;
    /**
     * 描     述: 密钥索引值
     */
    private int     keyIndex;

    
    /**
     * 描     述: 构造函数
     * @param isInCard 是否保密存储(索引)
     * @param keyIndex 密钥索引值
     */
    public GenKeyParam(boolean isInCard, int keyIndex){
        this.isInCard = isInCard;
        this.keyIndex = keyIndex;
    }
    
    public boolean isInCard() {
        return isInCard;
    }

    public void setInCard(boolean inCard) {
        isInCard = inCard;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

}
