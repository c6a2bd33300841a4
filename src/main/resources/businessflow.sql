-- 业务流程模块的表（MariaDB / MySQL）
CREATE TABLE IF NOT EXISTS workflow_proc (
    proc_id VARCHAR(64) NOT NULL PRIMARY KEY,
    proc_name VARCHAR(255),
    delete_flag INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS workflow_node_steps (
    node_steps_id VARCHAR(64) NOT NULL PRIMARY KEY,
    proc_id VARCHAR(64),
    node_steps_name VARCHAR(255),
    step_order INT,
    is_next_order INT NOT NULL DEFAULT 0,
    node_step_status_json TEXT,
    delete_flag INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS workflow_node_step_assign (
    node_assign_id VARCHAR(64) NOT NULL PRIMARY KEY,
    node_step_id VARCHAR(64),
    assign_order INT,
    handler_user VARCHAR(255),
    role_id VARCHAR(64),
    delete_flag INT NOT NULL DEFAULT 0
);

CREATE TABLE IF NOT EXISTS workflow_node_check (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    business_id VARCHAR(64),
    proc_id VARCHAR(64),
    proc_name VARCHAR(255),
    node_steps_id VARCHAR(64),
    node_steps_name VARCHAR(255),
    assign_id VARCHAR(64),
    assign_order INT,
    node_steps_order INT,
    node_user VARCHAR(255),
    node_role_id VARCHAR(64),
    node_state VARCHAR(64),
    is_save INT NOT NULL DEFAULT 0,
    next_node_is_order INT NOT NULL DEFAULT 0,
    next_node_id VARCHAR(64),
    node_step_status_json TEXT,
    delete_flag INT NOT NULL DEFAULT 0
);
