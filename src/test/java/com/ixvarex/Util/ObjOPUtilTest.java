/*
 * Compares two field-merge utilities on small beans: ObjOPUtil, used as an instance and returning
 * Object, and the static typed ObjOPDiffUtil, which must give equal results. Fields marked
 * isCalculation are combined with an arithmetic operation, add by default, and the result is a new
 * bean. Other fields take a source value that is not null. Other tests cover copies between types
 * by needName or needType, folding a list into one bean, in-place merges, deep copies, and cast.
 */
package com.ixvarex.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixvarex.annotation.ObjMerge;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.junit.jupiter.api.Test;

class ObjOPUtilTest {

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Stock implements Serializable {
        private String name;
        /**
         * count, amount and weight are combined arithmetically; weight is a decimal kept in a
         * String.
         */
        @ObjMerge(type = Integer.class, isCalculation = true)
        private Integer count;
        @ObjMerge(type = BigDecimal.class, isCalculation = true)
        private BigDecimal amount;
        @ObjMerge(type = String.class, isCalculation = true)
        private String weight;
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class Gauge {
        @ObjMerge(type = Float.class, isCalculation = true)
        private Float rate;
    }

    @Data
    public static class Order {
        private String name;
        private String price;
        private Integer qty;
        private String note;
        private Boolean paid;
        private Integer level;
    }

    @Data
    public static class OrderVO {
        private String name;
        @ObjMerge(type = BigDecimal.class, needName = "price", needType = true)
        private BigDecimal cost;
        @ObjMerge(type = Integer.class, needName = "qty", needType = true)
        private Integer quantity;
        private String note;
        private Boolean paid;
        private Long level;
    }

    @Data
    public static class Area {
        @ObjMerge(type = Object.class, needName = "areaName")
        private String district;
        private String name;
        @ObjMerge(type = Integer.class, needName = "people", needType = true)
        private Integer population;
    }

    @Data
    public static class AreaVO {
        private String areaName;
        private String name;
        private Integer people;
    }

    private final ObjOPUtil<Object> util = new ObjOPUtil<>();

    @Test
    void calculatedFieldsAreSummedOrCombinedByMethod() {
        Stock source = new Stock("a", 4, new BigDecimal("2"), "0.1");
        Stock target = new Stock(null, 10, null, "0.2");

        Stock sum = (Stock) util.fildMergeNewBean(source, target);
        // Default add gives 4+10=14, 2 plus a null amount stays 2, and "0.1"+"0.2" gives exactly
        // "0.3"; the name comes from the source. The next check shows target itself is unchanged.
        assertEquals(new Stock("a", 14, new BigDecimal("2"), "0.3"), sum);
        assertEquals(new Stock(null, 10, null, "0.2"), target);
        assertEquals(sum, ObjOPDiffUtil.fildMergeNewBean(source, target));

        target.setAmount(new BigDecimal("10"));
        // The operation takes target against source: subtract 10−4=6 and 10−2=8; multiply 40 and
        // 20; divide 10/4=2 with Integer truncation, 10/2=5, and "0.2"/"0.1"="2".
        assertEquals(new Stock("a", 6, new BigDecimal("8"), "0.1"), util.fildMergeNewBean(source, target, ObjOPUtil.subtract));
        assertEquals(new Stock("a", 40, new BigDecimal("20"), "0.02"), util.fildMergeNewBean(source, target, ObjOPUtil.multiply));
        assertEquals(new Stock("a", 2, new BigDecimal("5"), "2"), util.fildMergeNewBean(source, target, ObjOPUtil.divide));
        assertEquals(new Stock("a", 6, new BigDecimal("8"), "0.1"),
                ObjOPDiffUtil.fildMergeNewBean(source, target, ObjOPDiffUtil.subtract));
        assertEquals(new Stock("a", 14, new BigDecimal("12"), "0.3"),
                ObjOPDiffUtil.fildMergeNewBean(source, target, ObjOPDiffUtil.add));

        //除不尽时抛出异常，不把字段置空
        Stock third = new Stock(null, 1, new BigDecimal("3"), "1");
        Stock one = new Stock(null, 1, BigDecimal.ONE, "1");
        // 1 divided by 3 does not end as a decimal, so BigDecimal division must throw rather than
        // leave the field null.
        assertThrows(ArithmeticException.class, () -> util.fildMergeNewBean(third, one, ObjOPUtil.divide));
        assertThrows(ArithmeticException.class, () -> ObjOPDiffUtil.fildMergeNewBean(third, one, ObjOPDiffUtil.divide));

        //结果为空的 Float 计算字段取源值
        assertEquals(1.5F, ((Gauge) util.fildMergeNewBean(new Gauge(1.5F), new Gauge())).getRate());
        assertEquals(1.5F, ObjOPDiffUtil.fildMergeNewBean(new Gauge(1.5F), new Gauge()).getRate());
    }

    @Test
    void listsFoldIntoOneBean() {
        List<Object> list = Arrays.asList(new Stock("x", 2, BigDecimal.ONE, "1"), new Stock(null, 3, BigDecimal.ONE, "2"),
                new Stock(null, 5, null, null));
        Stock source = new Stock(null, 1, new BigDecimal("4"), "3");

        // Sums with the source: 1+2+3+5=11, 4+1+1=6 ignoring the null, and 3+1+2=6; the name is
        // "x", the only one not null.
        assertEquals(new Stock("x", 11, new BigDecimal("6"), "6"), util.fildMergeNewBeanForList(source, list));
        // The subtract results fit the list total minus the source: (2+3+5)−1=9, (1+1)−4=−2,
        // (1+2)−3=0.
        assertEquals(new Stock("x", 9, new BigDecimal("-2"), "0"), util.fildMergeNewBeanForList(source, list, ObjOPUtil.subtract));
        assertEquals(new Gauge(3F), util.fildMergeNewBeanForList(new Gauge(1F), Arrays.asList(new Gauge(2F), new Gauge())));
    }

    @Test
    void fieldsMergeAcrossTypesByNeedNameAndNeedType() {
        Order order = new Order();
        order.setName("订单");
        order.setPrice("12.50");
        order.setQty(3);
        order.setNote("from order");
        order.setPaid(true);
        order.setLevel(3);
        OrderVO target = new OrderVO();
        target.setNote("kept");

        // name, note and paid match by field name; price "12.50" becomes BigDecimal cost and qty
        // becomes quantity through needName and needType; Integer level 3 arrives as Long 3; note
        // stays "kept" because the target value is not null.
        OrderVO merged = (OrderVO) util.fildMergeDifferentBean(order, target);
        assertEquals("订单", merged.getName());
        assertEquals(new BigDecimal("12.50"), merged.getCost());
        assertEquals(3, merged.getQuantity());
        assertEquals("kept", merged.getNote());
        assertEquals(true, merged.getPaid());
        assertEquals(3L, merged.getLevel());
        assertEquals(merged, ObjOPDiffUtil.fildMergeDifferentBean(order, target));

        order.setPrice(null);
        target.setCost(BigDecimal.TEN);
        // A null source price does not clear the cost already in the target.
        assertEquals(BigDecimal.TEN, ((OrderVO) util.fildMergeDifferentBean(order, target)).getCost());
        assertEquals(BigDecimal.TEN, ObjOPDiffUtil.<OrderVO, Order>fildMergeDifferentBean(order, target).getCost());

        List<Object> orders = Collections.singletonList(order);
        // Mapping into a new OrderVO takes the note from the order, and cost stays null since
        // price is now null.
        OrderVO mapped = (OrderVO) util.fildMergeDifferentBeanList(orders, OrderVO.class).get(0);
        assertEquals("订单", mapped.getName());
        assertEquals("from order", mapped.getNote());
        assertEquals(3, mapped.getQuantity());
        assertNull(mapped.getCost());
        assertEquals(true, mapped.getPaid());
        assertEquals(3L, mapped.getLevel());
        assertEquals(mapped, ObjOPDiffUtil.fildMergeDifferentBeanList(orders, OrderVO.class).get(0));

        Area area = new Area();
        area.setDistrict("浦东");
        area.setName("上海");
        // Here the annotation sits on the source class: district goes to areaName, name matches by
        // name, and the null population leaves people null.
        AreaVO areaVO = (AreaVO) util.fildMergeSourceDiffBeanList(Collections.singletonList(area), AreaVO.class).get(0);
        assertEquals("浦东", areaVO.getAreaName());
        assertEquals("上海", areaVO.getName());
        assertEquals(areaVO, ObjOPDiffUtil.fildMergeSourceDiffBeanList(Collections.singletonList(area), AreaVO.class).get(0));
    }

    @Test
    void copiesMergesInPlaceAndCasts() throws Exception {
        List<Stock> stocks = Collections.singletonList(new Stock("a", 1, BigDecimal.ONE, "1"));
        List<Stock> copy = ObjOPUtil.deepCopy(stocks);
        copy.get(0).setCount(99);
        // Changing the copy must not reach the original, so the list holds new elements.
        assertEquals(1, stocks.get(0).getCount());
        Stock shallow = ObjOPUtil.deepCopyCanForEach(stocks, Stock.class).get(0);
        assertNotSame(stocks.get(0), shallow);
        // This copy is a different instance with equal values.
        assertEquals(stocks.get(0), shallow);

        Stock target = new Stock("b", 5, null, "2");
        util.fildMerge(new Stock(null, 7, null, null), target);
        // The in-place merge writes count 7 over 5 while null source fields leave "b" and "2"
        // untouched.
        assertEquals(new Stock("b", 7, null, "2"), target);
        ObjOPDiffUtil.fildMerge(new Stock("c", null, null, null), target);
        assertEquals(new Stock("c", 7, null, "2"), target);

        assertEquals(1, ObjOPUtil.cast(1, Integer.class));
        // cast returns a value already of the type, but String to Integer fails with this message
        // and null fails as well.
        assertEquals("类型不能转换", assertThrows(RuntimeException.class, () -> ObjOPUtil.cast("1", Integer.class)).getMessage());
        assertThrows(RuntimeException.class, () -> ObjOPDiffUtil.cast(null, Integer.class));
    }
}
